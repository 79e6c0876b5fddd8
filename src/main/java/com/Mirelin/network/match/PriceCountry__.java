/*
 * Gson target for one country's prices, read from the country key.
 */
package com.Mirelin.network.match;

import com.Mirelin.model.PriceCountry;

public class PriceCountry__ {
	
	// --> DATA
	private PriceCountry country;
	
	public PriceCountry getCountry(){
		return country;
	}

}
