/*
 * Describes one destination country's call tariffs: a link, a two-letter ISO code, a display name,
 * a Prices object and the time it was fetched. Countries are grouped in lists under headers
 * derived from their names. Instances travel between components as Parcelables. Equality and
 * hashing use the link alone.
 */
package com.Mirelin.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.Mirelin.adapter.helper.viewholder.header.Headerable;
import com.Mirelin.tool.Util;

import org.joda.time.DateTime;

public class PriceCountry implements Headerable<PriceCountry>, Parcelable {

    private String link;
    private String iso2;
    private String name;
    private Prices prices;
    /**
     * Transient, so Gson neither reads nor writes it. After deserialization it stays null until
     * setUpdateDateToNow() is called. The parcel, by contrast, does keep it.
     */
    private transient DateTime updateDate;

    public PriceCountry(String link, String iso2, String name, Prices prices,DateTime updateDate) {
        this.link = link;
        this.iso2 = iso2;
        this.name = name;
        this.prices = prices;
        this.updateDate = updateDate;
    }

    public String getLink() {
        return link;
    }

    public String getIso2() {
        return iso2;
    }

    public String getName() {
        return name;
    }

    public Prices getPrices() {
        return prices;
    }

    public DateTime getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDateToNow(){
        this.updateDate = Util.getNow();
    }

    /**
     * Same one-day rule as GateWays: outdated once updateDate plus one day is before now.
     * updateDate must be non-null.
     */
    public boolean isOutdated(){
        return updateDate.plusDays(1).isBefore(Util.getNow());
    }

    @Override
    public String getHeader(Context context) {
        return String.valueOf(Util.getHeader(name));
    }

    @Override
    public boolean needShowHeader(Context context, PriceCountry previous) {
        // The comparison ignores case, so headers "a" and "A" count as the same group and no new
        // header is shown between them.
        return !getHeader(context).equalsIgnoreCase(previous.getHeader(context));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeString(iso2);
        dest.writeString(name);
        dest.writeParcelable(prices, flags);
        // updateDate is stored as a string through Util and rebuilt with Util.stringToDateTime.
        // The read order in the Parcel constructor must stay link, iso2, name, prices, date.
        dest.writeString(Util.dateTimeToString(updateDate));
    }

    protected PriceCountry(Parcel in) {
        link = in.readString();
        iso2 = in.readString();
        name = in.readString();
        prices = in.readParcelable(Prices.class.getClassLoader());
        updateDate = Util.stringToDateTime(in.readString());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PriceCountry that = (PriceCountry) o;

        // Two countries with the same link are equal even if their names or prices differ.
        // hashCode uses the same field, so the two stay consistent.
        return link != null ? link.equals(that.link) : that.link == null;
    }

    @Override
    public int hashCode() {
        return link != null ? link.hashCode() : 0;
    }

    public static final Parcelable.Creator<PriceCountry> CREATOR = new Parcelable.Creator<PriceCountry>() {
        @Override
        public PriceCountry createFromParcel(Parcel source) {
            return new PriceCountry(source);
        }

        @Override
        public PriceCountry[] newArray(int size) {
            return new PriceCountry[size];
        }
    };

    @Override
    public String toString() {
        return "PriceCountry{" +
                "link='" + link + '\'' +
                ", iso2='" + iso2 + '\'' +
                ", name='" + name + '\'' +
                ", prices=" + prices +
                ", updateDate=" + updateDate +
                '}';
    }
}
