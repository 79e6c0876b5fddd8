/*
 * Application exception carrying the network string resource, shown by AppException.toast.
 */
package com.Mirelin.network.exception;

import com.Mirelin.R;

public class NetworkException extends AppException{	
	private static final long serialVersionUID = 1L;
	
	public NetworkException() {
		super(R.string.exception_network);
	}
}
