/*
 * Gson target for the who response, read from the who key.
 */
package com.Mirelin.network.match;

import com.Mirelin.model.UserEco;

public class Who__ {

	// --> DATA
	private UserEco who;
	
	public UserEco getWho(){
		return who;
	}
}
