/*
 * Address value exposed only through getters, with no setters. ClientModel parcels its six fields
 * in the getter order.
 */
package com.evvemex.sdk.entity;

/**
 * A card holder's postal address.
 */
public class AddressEntity {
    private String line1;
    private String line2;
    private String suburb;
    private String state;
    private String postCode;
    private String country;

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getSuburb() {
        return suburb;
    }

    public String getState() {
        return state;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getCountry() {
        return country;
    }

    /**
     * ClientModel's parcel reader passes the strings in this argument order, so reordering
     * parameters would shuffle the address fields.
     */
    public AddressEntity(String line1, String line2, String suburb, String state, String postCode, String country) {
        this.line1 = line1;
        this.line2 = line2;
        this.suburb = suburb;
        this.state = state;
        this.postCode = postCode;
        this.country = country;
    }
}
