/*
 * Pairs two Pricing tables, one for fixed-line destinations and one for mobile, and passes them as
 * a Parcelable.
 */
package com.Mirelin.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PriceLocation implements Parcelable{

    private Pricing fixed;
    private Pricing mobile;

    public Pricing getFixed() {
        return fixed;
    }

    public Pricing getMobile() {
        return mobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order fixed then mobile. The Parcel constructor must read in the same
        // order, or the two tables are swapped.
        dest.writeParcelable(this.fixed, flags);
        dest.writeParcelable(this.mobile, flags);
    }

    public PriceLocation() {
    }

    protected PriceLocation(Parcel in) {
        this.fixed = in.readParcelable(Pricing.class.getClassLoader());
        this.mobile = in.readParcelable(Pricing.class.getClassLoader());
    }

    public static final Parcelable.Creator<PriceLocation> CREATOR = new Parcelable.Creator<PriceLocation>() {
        @Override
        public PriceLocation createFromParcel(Parcel source) {
            return new PriceLocation(source);
        }

        @Override
        public PriceLocation[] newArray(int size) {
            return new PriceLocation[size];
        }
    };
}
