/*
 * Carries a string resource id as the user-facing message; -1 means no message, so toast shows
 * nothing, and the no-argument constructor uses the default string.
 */
package com.Mirelin.network.exception;

import android.content.Context;
import android.widget.Toast;

import com.Mirelin.R;

public class AppException extends Exception {

	private int resMsg = -1;	
	
	public AppException(int resString) {
		resMsg = resString;
	}
	
	public AppException() {
		// String par defaut au cas ou
		this(R.string.exception_default);
	}
	
	public int getMsg(){
		return resMsg;
	}
	
	public void toast(Context context){
		if(resMsg != -1)
			Toast.makeText(context, resMsg, Toast.LENGTH_LONG).show();
	}
}
