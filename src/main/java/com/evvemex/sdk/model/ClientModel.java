/*
 * Parcelable holder of a card holder's names, numbers and address. writeToParcel writes four
 * strings, then a presence byte, then the six address strings. The Parcel constructor reads them
 * back in exactly that order, and CREATOR uses it to rebuild instances. Any field added to one
 * side must be added to the other at the same position.
 */
package com.evvemex.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvemex.sdk.entity.AddressEntity;

/**
 * The card holder, as the wallet token reply carries it for the wallet's address form.
 */
public class ClientModel implements Parcelable {
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String mobileNumber;
    private AddressEntity address;

    public ClientModel(String firstName, String lastName, String phoneNumber, String mobileNumber, AddressEntity address) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.phoneNumber = phoneNumber;
        this.mobileNumber = mobileNumber;
        this.address = address;
    }

    protected ClientModel(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.phoneNumber = in.readString();
        this.mobileNumber = in.readString();
        // A byte of 1 means six address strings follow. With 0 nothing follows and address stays
        // null, so a null address costs one byte and no strings.
        if (in.readByte() != 0) {
            // Java evaluates arguments left to right, so the six readString calls fill line1
            // through country in the order writeToParcel wrote them.
            this.address = new AddressEntity(in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString());
        }
    }

    public AddressEntity getAddress() {
        return address;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(phoneNumber);
        dest.writeString(mobileNumber);
        // The flag lets the reader tell a null address apart from one with null fields.
        dest.writeByte((byte) (address != null ? 1 : 0));
        if (address != null) {
            dest.writeString(address.getLine1());
            dest.writeString(address.getLine2());
            dest.writeString(address.getSuburb());
            dest.writeString(address.getState());
            dest.writeString(address.getPostCode());
            dest.writeString(address.getCountry());
        }
    }

    /**
     * Parcelable requires a static field with exactly this name to recreate instances.
     */
    public static final Parcelable.Creator<ClientModel> CREATOR = new Parcelable.Creator<ClientModel>() {
        @Override
        public ClientModel createFromParcel(Parcel source) {
            return new ClientModel(source);
        }

        @Override
        public ClientModel[] newArray(int size) {
            return new ClientModel[size];
        }
    };
}
