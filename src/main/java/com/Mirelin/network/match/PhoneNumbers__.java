package com.Mirelin.network.match;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Classe de correpondance serveur <=> APP
 * POUR LES PHONE NUMBERS
 */
public class PhoneNumbers__ {

	// --> DATA
	@SerializedName("phone_numbers")
	private List<PhoneNumberFormated> phoneNumbers;
	
	// --> GETTER
	public List<PhoneNumberFormated> getPhoneNumbers(){
		// Mapped from the JSON key phone_numbers; null when the response lacks it.
		return phoneNumbers;
	}

}
