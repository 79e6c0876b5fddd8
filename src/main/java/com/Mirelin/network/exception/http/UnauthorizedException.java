/*
 * HttpException fixed to status 401, so getHttpCode returns 401.
 */
package com.Mirelin.network.exception.http;

public class UnauthorizedException extends HttpException {
	private static final long serialVersionUID = 1L;
	
	public UnauthorizedException(){
		super(401, "Unauthorized");
	}
}
