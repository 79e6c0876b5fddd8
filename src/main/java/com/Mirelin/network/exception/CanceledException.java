/*
 * AsyncManager reports cancellation with it; its -1 id makes toast silent.
 */
package com.Mirelin.network.exception;

public class CanceledException extends AppException {
	private static final long serialVersionUID = 1L;

	public CanceledException(){
		super(-1);
	}
}
