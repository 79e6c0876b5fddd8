/*
 * Holds one phone number in several formats as Gson reads it from the phone-numbers response, with
 * country_code mapped to countryCode, and lets it pass between Android components as a Parcelable.
 * writeToParcel writes the six strings and the Parcel constructor reads them back in the same
 * order, so the two must change together; because every field is a String, a reordering would swap
 * values silently.
 */
package com.Mirelin.network.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PhoneNumberFormated implements Parcelable {

	private String region;
	@SerializedName("country_code")
	private String countryCode;
	private String e164;
	private String national;
	private String international;
	private String rfc3966;

	// GETTER
	public String getRegion() { return region; }
	public String getCountryCode() { return countryCode; }
	public String getE164() { return e164; }
	public String getNational() { return national; }
	public String getInternational() {return international;	}
	public String getRfc3966() { return rfc3966; }
	
	// --> CONSTRUCTOR
	public PhoneNumberFormated(){}
	
	// --> PARCELABLE

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(region);
		dest.writeString(countryCode);
		dest.writeString(e164);
		dest.writeString(national);
		dest.writeString(international);
		dest.writeString(rfc3966);
	}
	
	// Constructeur pour le parcel
	protected PhoneNumberFormated(Parcel in){
		// Null fields survive the round trip, since Parcel writes and reads null strings.
		region = in.readString();
		countryCode = in.readString();
		e164 = in.readString();
		national = in.readString();
		international = in.readString();
		rfc3966 = in.readString();
	}
	
	// Native Creator
	public static final Parcelable.Creator<PhoneNumberFormated> CREATOR = new Parcelable.Creator<PhoneNumberFormated>() {
		@Override
		public PhoneNumberFormated createFromParcel(Parcel source) {
			return new PhoneNumberFormated(source);
		}
		@Override
		public PhoneNumberFormated[] newArray(int size) {
			return new PhoneNumberFormated[size];
		}
	};

}
