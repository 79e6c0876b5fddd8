package com.Mirelin.network.exception.http;

import com.Mirelin.network.exception.AppException;

public class HttpException extends AppException {	
	private static final long serialVersionUID = 1L;
		
	// Code d'erreur HTTP
	private int httpCode;
	// Message d'erreur HTTP
	private String errorMessage;
	
	
	/**
	 * Calls AppException's default constructor, so toast() shows exception_default. httpCode and
	 * msg are only stored here.
	 */
	public HttpException(int httpCode, String msg) {
		this.httpCode = httpCode;
		errorMessage = msg;		
	}
	
	/**
	 * Retourne le code d'erreur HTTP
	 */
	public int getHttpCode(){
		return httpCode;
	}
}
