/*
 * Extends User with account credit, connection costs, an eco-mode flag and an API token. Gson
 * fills connectionCost from the JSON key "connection_cost". The parcel layout is User's data
 * first, followed by this class's four fields.
 */
package com.Mirelin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Mirelin.network.ApiToken;
import com.google.gson.annotations.SerializedName;

public class UserEco extends User{
    private Credit credit;
    @SerializedName(value = "connection_cost") private ConnectionCost connectionCost;
    /**
     * Starts as true for instances built through a constructor, but the Parcel constructor
     * overwrites it with the value that was written.
     */
    private boolean ecoMode = true;
    private ApiToken apiToken;

    /**
     * Reads User's part first through super(in), then credit, connectionCost, ecoMode and apiToken
     * in the same order writeToParcel writes them.
     */
    protected UserEco(Parcel in) {
        super(in);
        this.credit = in.readParcelable(Credit.class.getClassLoader());
        this.connectionCost = in.readParcelable(ConnectionCost.class.getClassLoader());
        this.ecoMode = in.readInt() == 1;
        this.apiToken = in.readParcelable(ApiToken.class.getClassLoader());
    }

    public Credit getCredit() {
        return credit;
    }

    public void setCredit(Credit credit) {
        this.credit = credit;
    }

    public ConnectionCost getConnectionCost() {
        return connectionCost;
    }

    @Override
    public boolean isEcoMode() {
        return ecoMode;
    }

    public void setEcoMode(boolean ecoMode) {
        this.ecoMode = ecoMode;
    }

    public ApiToken getApiToken() {
        return apiToken;
    }

    public void setApiToken(ApiToken apiToken) {
        this.apiToken = apiToken;
    }

    /**
     * Assigns the number field inherited from User.
     */
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Assigns the origin field inherited from User.
     */
    public void setOrigin(Residence origin) {
        this.origin = origin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super.writeToParcel must run first so User's fields sit at the start of the parcel,
        // where the constructor's super(in) expects them.
        super.writeToParcel(dest,flags);
        dest.writeParcelable(this.credit, flags);
        dest.writeParcelable(this.connectionCost, flags);
        // The flag is stored as 1 or 0, and on reading only 1 becomes true.
        dest.writeInt(this.ecoMode ? 1 : 0);
        dest.writeParcelable(this.apiToken, flags);
    }

    @Override
    public String toString() {
        return super.toString() + "\nUserEco{" +
                "credit=" + credit +
                ", connectionCost=" + connectionCost +
                ", ecoMode=" + ecoMode +
                ", apiToken=" + apiToken +
                '}';
    }

    public static final Parcelable.Creator<UserEco> CREATOR = new Parcelable.Creator<UserEco>() {
        @Override
        public UserEco createFromParcel(Parcel source) {
            return new UserEco(source);
        }

        @Override
        public UserEco[] newArray(int size) {
            return new UserEco[size];
        }
    };
}
