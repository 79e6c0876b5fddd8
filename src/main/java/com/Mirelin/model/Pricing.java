/*
 * Holds one price per residence, seven in all. It covers BELGIQUE, unlike GateWay. It is passed
 * between components as a Parcelable, and getPriceByResidence picks the price that matches a
 * Residence.
 */
package com.Mirelin.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Pricing implements Parcelable {

    private double metropole;
    private double mayotte;
    private double reunion;
    private double guadeloupe;
    private double martinique;
    private double guyane;
    private double belgique;

    public double getMetropole() {
        return metropole;
    }

    public double getMayotte() {
        return mayotte;
    }

    public double getReunion() {
        return reunion;
    }

    public double getGuadeloupe() {
        return guadeloupe;
    }

    public double getMartinique() {
        return martinique;
    }

    public double getGuyane() {
        return guyane;
    }

    public double getBelgique() {
        return belgique;
    }

    /**
     * A residence with no case here returns 0, which cannot be told apart from a real zero price.
     * A null residence throws, because switching on a null enum raises NullPointerException.
     */
    public double getPriceByResidence(Residence residence){
        switch (residence){
            case METROPOLE:return metropole;
            case MAYOTTE:return mayotte;
            case REUNION:return reunion;
            case GUADELOUPE:return guadeloupe;
            case MARTINIQUE:return martinique;
            case GUYANE:return guyane;
            case BELGIQUE: return belgique;
        }
        return 0d;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The seven doubles are written in field order, and the Parcel constructor reads them in
        // exactly that order. A new residence field must be added at the same position in both
        // places, or every later value shifts into the wrong field.
        dest.writeDouble(this.metropole);
        dest.writeDouble(this.mayotte);
        dest.writeDouble(this.reunion);
        dest.writeDouble(this.guadeloupe);
        dest.writeDouble(this.martinique);
        dest.writeDouble(this.guyane);
        dest.writeDouble(this.belgique);
    }

    public Pricing() {
    }

    protected Pricing(Parcel in) {
        this.metropole = in.readDouble();
        this.mayotte = in.readDouble();
        this.reunion = in.readDouble();
        this.guadeloupe = in.readDouble();
        this.martinique = in.readDouble();
        this.guyane = in.readDouble();
        this.belgique = in.readDouble();
    }

    public static final Parcelable.Creator<Pricing> CREATOR = new Parcelable.Creator<Pricing>() {
        @Override
        public Pricing createFromParcel(Parcel source) {
            return new Pricing(source);
        }

        @Override
        public Pricing[] newArray(int size) {
            return new Pricing[size];
        }
    };
}
