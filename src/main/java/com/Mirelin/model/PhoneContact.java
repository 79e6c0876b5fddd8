/*
 * Represents a device contact for the contact screens. It keeps the ids and numbers used for
 * calling and pictures, and the name used for display and for alphabetical headers through
 * Headerable. It is Parcelable so a contact can pass between screens, and toString returns the
 * name so plain adapters can show it.
 */
package com.Mirelin.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.Mirelin.adapter.helper.viewholder.header.Headerable;
import com.Mirelin.tool.Util;

/**
 * A device contact with its numbers. Id 0 stands for a number that no contact holds, and icon id
 * 0 for a contact without photo.
 */
public class PhoneContact implements Parcelable, Headerable<PhoneContact> {
    private long id;
    private String identifier;
    private String name;
    /**
     * A null array comes back from the parcel as null.
     */
    private String[] numbers;
    private int iconId;

    public PhoneContact(long id, String identifier, String name, String[] numbers, int iconId) {
        this.id = id;
        this.identifier = identifier;
        this.name = name;
        this.numbers = numbers;
        this.iconId = iconId;
    }

    public long getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String[] getNumbers() {
        return numbers;
    }

    public int getIconId() {
        return iconId;
    }

    @Override
    public String getHeader(Context context) {
        // String.valueOf turns Util.getHeader's result for the name into the header text.
        return String.valueOf(Util.getHeader(name));
    }

    @Override
    public boolean needShowHeader(Context context, PhoneContact previous) {
        // The comparison ignores case, so a contact under 'a' after one under 'A' shows no new
        // header.
        return !getHeader(context).equalsIgnoreCase(previous.getHeader(context));
    }

    @Override
    public String toString() {
        // ArrayAdapter's default rows show toString, so they show the name.
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the reads of PhoneContact(Parcel).
        dest.writeLong(this.id);
        dest.writeString(this.identifier);
        dest.writeString(this.name);
        dest.writeStringArray(this.numbers);
        dest.writeInt(this.iconId);
    }

    /**
     * Reads must mirror writeToParcel exactly; swapping two string reads would silently swap
     * identifier and name.
     */
    protected PhoneContact(Parcel in) {
        this.id = in.readLong();
        this.identifier = in.readString();
        this.name = in.readString();
        // createStringArray returns null for an array that was written as null.
        this.numbers = in.createStringArray();
        this.iconId = in.readInt();
    }

    public static final Parcelable.Creator<PhoneContact> CREATOR = new Parcelable.Creator<PhoneContact>() {
        @Override
        public PhoneContact createFromParcel(Parcel source) {
            return new PhoneContact(source);
        }

        @Override
        public PhoneContact[] newArray(int size) {
            return new PhoneContact[size];
        }
    };
}
