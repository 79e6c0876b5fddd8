package com.Mirelin.network.match;

import com.Mirelin.model.UserEcoLogged;

/**
 * Classe de correpondance rest
 */
public class Me__ {
	
	// --> DATA
	private UserEcoLogged me;
	
	/**
	 * Gson fills this from the response body; null when the matching key is absent.
	 */
	public UserEcoLogged getMe(){
		return me;
	}

}
