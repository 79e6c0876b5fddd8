/*
 * Base user model holding an id, a number and a Residence origin. Its Parcelable form is extended
 * by subclasses, which write their own fields after calling super. isEcoMode tells classic users
 * from eco users without any type check.
 */
package com.Mirelin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mobile number with its residence. The origin travels as its Residence id, in JSON through
 * ResidenceAdapter and in the parcel as a string read back with getByOrigin.
 */
public class User implements Parcelable {
    /**
     * Stays 0 for a user built with the public constructor; only the parcel constructor and
     * deserialisation set it.
     */
    private long id;
    protected String number;
    protected Residence origin;

    public User(String number, Residence origin) {
        this.number = number;
        this.origin = origin;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; UserEco reads its own after these.
     */
    protected User(Parcel in) {
        this.id = in.readLong();
        this.number = in.readString();
        this.origin = Residence.getByOrigin(in.readString());
    }

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public Residence getOrigin() {
        return origin;
    }

    /**
     * A plain user always calls in classic mode; UserEco overrides this.
     */
    public boolean isEcoMode() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.number);
        // A missing origin is written as a null string and handed back as null to getByOrigin.
        dest.writeString(this.origin == null ? null : this.origin.getId());
    }

    /**
     * Builds a plain User only; subclasses such as UserEcoLogged declare their own CREATOR, which
     * readParcelable picks by the written class name.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
