/*
 * Represents a token with its last four digits, product type, provider, display name and client,
 * and implements Android Parcelable so it can be passed between components. Identity rests on the
 * token string alone, and display name is the only field with a setter.
 */
package com.evvemex.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TokenModel implements Parcelable {

    private String token;

    private String panLastFour;

    private String productType;

    private String provider;

    private String displayName;

    private ClientModel client;

    public TokenModel() {
    }

    public TokenModel(String token) {
        this.token = token;
    }

    public TokenModel(String token, String productType) {
        this.token = token;
        this.productType = productType;
    }

    /**
     * Only token is compared, so two models with the same token but a different provider or
     * display name are equal, which hashCode mirrors.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null || TokenModel.class != that.getClass()) {
            return false;
        }

        TokenModel thatToken = (TokenModel) that;

        return this.token != null ? this.token.equals(thatToken.token) : thatToken.token == null;
    }

    public ClientModel getClient() { return this.client;}
    public String getDisplayName() { return this.displayName;}
    public String getPanLastFour() { return this.panLastFour;}
    public String getProductType() { return this.productType;}
    public String getProvider() { return this.provider;}
    public String getToken() { return this.token; }

    @Override
    public int hashCode() {
        return this.token != null ? this.token.hashCode() : 0;
    }

    public void setDisplayName(String displayName) { this.displayName = displayName;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor below, since a
        // parcel holds values by position, not by name; reordering either side shifts every later
        // field.
        dest.writeString(this.token);
        dest.writeString(this.panLastFour);
        dest.writeString(this.productType);
        dest.writeString(this.provider);
        dest.writeString(this.displayName);
        dest.writeParcelable(this.client, flags);
    }

    protected TokenModel(Parcel in) {
        this.token = in.readString();
        this.panLastFour = in.readString();
        this.productType = in.readString();
        this.provider = in.readString();
        this.displayName = in.readString();
        // The ClientModel class loader is passed so the nested Parcelable can be instantiated when
        // reading.
        this.client = in.readParcelable(ClientModel.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild TokenModel instances and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<TokenModel> CREATOR = new Parcelable.Creator<TokenModel>() {
        @Override
        public TokenModel createFromParcel(Parcel source) {
            return new TokenModel(source);
        }

        @Override
        public TokenModel[] newArray(int size) {
            return new TokenModel[size];
        }
    };
}
