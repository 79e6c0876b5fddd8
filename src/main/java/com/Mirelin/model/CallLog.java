/*
 * Holds one call-log entry: its id, the dialled number and the call time. After init() it also
 * holds the matching phone contact and the number's region code. Entries sit in lists under day
 * headers and can be checked. Gson maps the JSON key "created_on" to date. Equality and hashing
 * use the id alone, so two entries with the same id count as the same call whatever their number
 * or date.
 */
package com.Mirelin.model;

import android.content.Context;

import com.Mirelin.adapter.helper.viewholder.checkbox.Checkable;
import com.Mirelin.adapter.helper.viewholder.header.Headerable;
import com.Mirelin.tool.Util;
import com.google.gson.annotations.SerializedName;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import org.joda.time.DateTime;

public class CallLog implements Headerable<CallLog>, Checkable {
    private long id;
    private String number;
    @SerializedName(value = "created_on")
    private DateTime date;
    /**
     * Gson skips transient fields, so contact and iso start out null after deserialization and are
     * set only by init().
     */
    private transient PhoneContact contact;
    private transient String iso;

    public CallLog(long id) {
        this(id, null, null);
    }

    public CallLog(long id, String number, DateTime date) {
        this.id = id;
        this.number = number;
        this.date = date;
    }

    /**
     * Looks up the contact for getNumber() and, if no region is known yet, parses the number with
     * an empty default region. With no default region, libphonenumber only resolves numbers that
     * carry a leading "+" country code. A parse failure leaves iso null. Subclasses that override
     * getIso() to return a value skip the parsing step.
     */
    public void init(Context context) {
        contact = Util.getContactByNumber(context, getNumber());
        if (getIso() == null) {
            try {
                Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(getNumber(), "");
                iso = PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNumber);
            } catch (Exception e) {
                iso = null;
            }
        }
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public DateTime getDate() {
        return date;
    }

    public PhoneContact getContact() {
        return contact;
    }

    public String getIso() {
        return iso;
    }

    @Override
    public String getHeader(Context context) {
        return Util.capitalize(Util.getDateFormated(getDate(), context.getResources(), true));
    }

    @Override
    public boolean needShowHeader(Context context, CallLog previous) {
        // A header shows only when this entry falls on a different day from the previous entry in
        // the list; previous must be non-null.
        return Util.diffDay(getDate(), previous.getDate()) != 0;
    }

    @Override
    public String getIdentifer() {
        return String.valueOf(getId());
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CallLog callLog = (CallLog) o;
        return id == callLog.id;
    }

    @Override
    public int hashCode() {
        // Folds the upper 32 bits of id into the lower 32, so the hash agrees with equals on id.
        return (int) (id ^ (id >>> 32));
    }
}
