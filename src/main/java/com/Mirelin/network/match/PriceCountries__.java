/*
 * Gson target for the prices list; the JSON countries array fills getCountries.
 */
package com.Mirelin.network.match;

import com.Mirelin.model.PriceCountry;

import java.util.List;

public class PriceCountries__ {
	
	private List<PriceCountry> countries;
	
	public List<PriceCountry> getCountries(){
		return countries;
	}

}
