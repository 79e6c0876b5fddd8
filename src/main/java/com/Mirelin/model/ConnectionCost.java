/*
 * Holds two connection-cost amounts and passes them between Android components as a Parcelable.
 * Gson fills fixe from the JSON key "exception" and mobile from "primary".
 */
package com.Mirelin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConnectionCost implements Parcelable{

    @SerializedName("exception") private double fixe;
    @SerializedName("primary") private double mobile;

    public double getFixe() {
        return fixe;
    }

    public double getMobile() {
        return mobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, fixe then mobile, must match the read order in the Parcel constructor.
        // Swapping one side silently swaps the two costs.
        dest.writeDouble(this.fixe);
        dest.writeDouble(this.mobile);
    }

    /**
     * A no-argument constructor lets the object be built empty, with both costs at 0.0.
     */
    public ConnectionCost() {
    }

    protected ConnectionCost(Parcel in) {
        this.fixe = in.readDouble();
        this.mobile = in.readDouble();
    }

    @Override
    public String toString() {
        return "ConnectionCost{" +
                "fixe=" + fixe +
                ", mobile=" + mobile +
                '}';
    }

    public static final Parcelable.Creator<ConnectionCost> CREATOR = new Parcelable.Creator<ConnectionCost>() {
        @Override
        public ConnectionCost createFromParcel(Parcel source) {
            return new ConnectionCost(source);
        }

        @Override
        public ConnectionCost[] newArray(int size) {
            return new ConnectionCost[size];
        }
    };
}
