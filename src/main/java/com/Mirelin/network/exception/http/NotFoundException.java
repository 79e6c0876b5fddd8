/*
 * HttpException fixed to status 404, so getHttpCode returns 404.
 */
package com.Mirelin.network.exception.http;

public class NotFoundException extends HttpException{
	private static final long serialVersionUID = 1L;

	public NotFoundException(){
		super(404, "Not found");
	}
}
