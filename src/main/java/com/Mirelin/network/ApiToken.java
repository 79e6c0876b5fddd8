package com.Mirelin.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.Mirelin.tool.Util;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ApiToken implements Parcelable {
	
	// --> DATA
	private String token;
	/**
	 * Expiry in seconds since the epoch; isAlreadyValid multiplies it by 1000 to get milliseconds.
	 */
	private long exp;	// date en timestamp

	public String getToken() {
		return token;
	}
	public long getExp(){
		return exp;
	}
	
	
	// --> PARCELIZE
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(token);
		dest.writeLong(exp);
	}
	
	/**
	 * Reads the fields back in the same order writeToParcel writes them; changing one side means
	 * changing the other.
	 */
	protected ApiToken(Parcel in){
		token = in.readString();
		exp = in.readLong();
	}
	
	// Native Creator
	public ApiToken(){}
	public static final Parcelable.Creator<ApiToken> CREATOR = new Parcelable.Creator<ApiToken>() {
		@Override
		public ApiToken createFromParcel(Parcel source) {
			return new ApiToken(source);
		}
		@Override
		public ApiToken[] newArray(int size) {
			return new ApiToken[size];
		}
	};
	
	// --> OTHER
	/**
	 * Regarde si le token est encore valide
	 * si la date de validite est encore dans le futur
	 */
	public boolean isAlreadyValid(){
		// For example, exp 1700000000 becomes 1700000000000 ms. The 1000l literal keeps the
		// product in long, and the Paris zone does not change the instant being compared.
		DateTime dtExp = new DateTime(exp * 1000l, DateTimeZone.forID("Europe/Paris"));
		return dtExp.isAfter(Util.getNow());
	}
	
	/**
	 * Retourne la valeur a envoyer dans Authorization
	 */
	public String getAuthHeader(){
		return "Bearer "+getToken();
	}

}
