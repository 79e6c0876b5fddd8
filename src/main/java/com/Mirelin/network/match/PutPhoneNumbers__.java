/*
 * Request body for updatePhoneNumber, which Gson serializes as an object holding the phone_numbers
 * string array.
 */
package com.Mirelin.network.match;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PutPhoneNumbers__ {
	// --> DATA
	@SerializedName("phone_numbers")
	private List<String> phoneNumbers;
	
	// --> CONSTRUCTOR
	public PutPhoneNumbers__(List<String> phoneNumbers){
		this.phoneNumbers = phoneNumbers;
	}

}
