/*
 * Holds a country's two price tables, filled by Gson with mirelin_eco mapped to mirelinEco, and
 * passes them between components as a Parcelable.
 */
package com.Mirelin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The prices of a country for classic calls (mirelin) and for credit calls (mirelin_eco).
 */
public class Prices implements Parcelable {

    private PriceLocation mirelin;
    /**
     * Null when the JSON lacks the key; writeParcelable and readParcelable carry a null through
     * unchanged.
     */
    @SerializedName("mirelin_eco") private PriceLocation mirelinEco;

    public PriceLocation getMirelin() {
        return mirelin;
    }

    public PriceLocation getMirelinEco() {
        return mirelinEco;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order mirelin then mirelinEco must match the constructor reads.
        dest.writeParcelable(this.mirelin, flags);
        dest.writeParcelable(this.mirelinEco, flags);
    }

    protected Prices(Parcel in) {
        // PriceLocation's own class loader is passed so that unparcelling can find the class.
        this.mirelin = in.readParcelable(PriceLocation.class.getClassLoader());
        this.mirelinEco = in.readParcelable(PriceLocation.class.getClassLoader());
    }

    public static final Parcelable.Creator<Prices> CREATOR = new Parcelable.Creator<Prices>() {
        @Override
        public Prices createFromParcel(Parcel source) {
            return new Prices(source);
        }

        @Override
        public Prices[] newArray(int size) {
            return new Prices[size];
        }
    };
}
