/*
 * Carries an account's credit as read from JSON, where expire_on maps to expireDate, and lets it
 * pass between Android components as a Parcelable. hasExpire compares the expiry date with
 * Util.getNow.
 */
package com.Mirelin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Mirelin.tool.Util;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * Credit of an eco account: the amount left and the date it expires on.
 */
public class Credit implements Parcelable {
    private double amount;
    @SerializedName(value = "expire_on")
    private DateTime expireDate;

    public double getAmount() {
        return amount;
    }

    /**
     * True once the expiry date lies before now. A credit without expiry date never expires.
     */
    public boolean hasExpire() {
        // isBefore is strict, so a credit whose expiry equals now is not yet expired.
        return expireDate != null && expireDate.isBefore(Util.getNow());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The DateTime is not parcelable, so it is written as a string, as PriceCountry does.
        dest.writeDouble(this.amount);
        // A null date is written as a null string, and the constructor turns that back into null.
        dest.writeString(this.expireDate == null ? null : Util.dateTimeToString(this.expireDate));
    }

    protected Credit(Parcel in) {
        // Reads follow the write order: the amount first, then the date string.
        this.amount = in.readDouble();
        String expire = in.readString();
        this.expireDate = expire == null ? null : Util.stringToDateTime(expire);
    }

    public static final Parcelable.Creator<Credit> CREATOR = new Parcelable.Creator<Credit>() {
        @Override
        public Credit createFromParcel(Parcel source) {
            return new Credit(source);
        }

        @Override
        public Credit[] newArray(int size) {
            return new Credit[size];
        }
    };
}
