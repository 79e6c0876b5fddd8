/*
 * Its toast shows the default message, since HttpException implicitly calls AppException().
 */
package com.Mirelin.network.exception.http;

// Code 400
public class BadRequestException extends HttpException {
	private static final long serialVersionUID = 1L;
	
	public BadRequestException(){
		super(400, "Bad request");
	}
}
