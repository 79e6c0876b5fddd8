/*
 * Without its own constructor, it takes AppException's default message resource.
 */
package com.Mirelin.network.exception;

public class NoCreditException extends AppException{
	private static final long serialVersionUID = 1L;
}
