/*
 * Extends UserEco with the profile fields and phone numbers from the account's profile, whose
 * snake_case JSON keys are mapped by SerializedName. Its parcel form appends these fields after
 * UserEco's, and its CREATOR rebuilds the whole chain through super(in). setPhoneNumbers replaces
 * the number list in place.
 */
package com.Mirelin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Mirelin.network.match.PhoneNumberFormated;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An eco user whose profile was read with a token (GET /me): personal information and the
 * account's phone numbers, on top of UserEco.
 */
public class UserEcoLogged extends UserEco {
    private String firstname;
    private String lastname;
    private String email;
    private String company;
    @SerializedName(value = "street_address") private String address;
    @SerializedName(value = "zip_code") private String zipCode;
    private String city;
    /**
     * Parcelled with writeTypedList, so each element goes through PhoneNumberFormated's own
     * Parcelable form.
     */
    @SerializedName(value = "phone_numbers") private List<PhoneNumberFormated> phoneNumbers;

    /**
     * Reads must follow writeToParcel: the UserEco fields first, then the profile.
     */
    protected UserEcoLogged(Parcel in) {
        // super(in) consumes the User and UserEco fields first, so the reads below start where
        // those stopped.
        super(in);
        this.firstname = in.readString();
        this.lastname = in.readString();
        this.email = in.readString();
        this.company = in.readString();
        this.address = in.readString();
        this.zipCode = in.readString();
        this.city = in.readString();
        // createTypedArrayList returns null when a null list was written, and otherwise a new list
        // built with PhoneNumberFormated.CREATOR.
        this.phoneNumbers = in.createTypedArrayList(PhoneNumberFormated.CREATOR);
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmail() {
        return email;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public List<PhoneNumberFormated> getPhoneNumbers() {
        // Returns the field itself, so a caller's changes to the list show in this user.
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<PhoneNumberFormated> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first to match the constructor; a new field must be added in both
        // places at the same position.
        super.writeToParcel(dest, flags);
        dest.writeString(this.firstname);
        dest.writeString(this.lastname);
        dest.writeString(this.email);
        dest.writeString(this.company);
        dest.writeString(this.address);
        dest.writeString(this.zipCode);
        dest.writeString(this.city);
        dest.writeTypedList(this.phoneNumbers);
    }

    /**
     * Needed because User.CREATOR would rebuild only a User and lose the profile.
     */
    public static final Parcelable.Creator<UserEcoLogged> CREATOR = new Parcelable.Creator<UserEcoLogged>() {
        @Override
        public UserEcoLogged createFromParcel(Parcel source) {
            return new UserEcoLogged(source);
        }

        @Override
        public UserEcoLogged[] newArray(int size) {
            return new UserEcoLogged[size];
        }
    };
}
