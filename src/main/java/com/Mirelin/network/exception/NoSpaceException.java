/*
 * Application exception carrying the no-space string resource, shown by AppException.toast.
 */
package com.Mirelin.network.exception;

import com.Mirelin.R;

public class NoSpaceException extends AppException {
	private static final long serialVersionUID = 1L;

	public NoSpaceException(){
		super(R.string.exception_no_space);
	}
}
