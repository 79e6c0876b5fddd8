/*
 * Application exception carrying the bad-token string resource, shown by AppException.toast.
 */
package com.Mirelin.network.exception;

import com.Mirelin.R;

public class BadTokenException extends AppException {
	private static final long serialVersionUID = 1L;
	
	public BadTokenException(){
		super(R.string.exception_bad_token);
	}
}
