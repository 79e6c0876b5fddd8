/*
 * Application exception carrying the bad-login string resource, shown by AppException.toast.
 */
package com.Mirelin.network.exception;

import com.Mirelin.R;

public class BadLoginException extends AppException {
	private static final long serialVersionUID = 1L;

	public BadLoginException(){
		super(R.string.exception_bad_login);
	}
}
