/*
 * Carries either raw card data (number, expiry month and year, security code) or a web URL through
 * DipEntity, depending on which constructor built it, and the fields of the other form stay null.
 * Equality and hash code cover all five fields, so two instances match only when both forms agree.
 */
package com.evvemex.sdk.model;

import com.evvemex.sdk.entity.DipEntity;

public class DipModel
        implements DipEntity {

    private String cardNumber;

    private String expiryMonth;

    private String expiryYear;

    /**
     * Returned by getSecurityCode, whose name differs from this field's.
     */
    private String csc;
    
    private String webUrl;

    /**
     * Web-URL form: card number, expiry and security code remain null.
     */
    public DipModel(String webUrl) {
    	this.webUrl = webUrl;
    }

    /**
     * Card-data form: webUrl remains null, and nothing in this class can set both forms on one
     * instance.
     */
    public DipModel(String cardNumber,
                    String expiryMonth,
                    String expiryYear,
                    String csc) {
        this.cardNumber = cardNumber;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.csc = csc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || DipModel.class != o.getClass()) {
            return false;
        }

        DipModel that = (DipModel) o;

        if (this.cardNumber != null ? !this.cardNumber.equals(that.cardNumber) : that.cardNumber != null) {
            return false;
        }
        if (this.expiryMonth != null ? !this.expiryMonth.equals(that.expiryMonth) : that.expiryMonth != null) {
            return false;
        }
        if (this.expiryYear != null ? !this.expiryYear.equals(that.expiryYear) : that.expiryYear != null) {
            return false;
        }
        if (this.csc != null ? !this.csc.equals(that.csc) : that.csc != null) {
            return false;
        }
        return this.webUrl != null ? this.webUrl.equals(that.webUrl) : that.webUrl == null;
    }

    @Override
    public String getCardNumber() {
        return this.cardNumber;
    }

    @Override
    public String getExpiryMonth() {
        return this.expiryMonth;
    }

    @Override
    public String getExpiryYear() {
        return this.expiryYear;
    }

    @Override
    public String getSecurityCode() {
        return this.csc;
    }
    
    @Override
    public String getWebUrl() {
    	return this.webUrl;
    }

    @Override
    public int hashCode() {
        // Folds the five field hashes in order with multiplier 31, null counting as 0; for the
        // web-URL form the first four steps leave 0, so the result is just webUrl's hash code.
        int result = this.cardNumber != null ? this.cardNumber.hashCode() : 0;
        result = 31 * result + (this.expiryMonth != null ? this.expiryMonth.hashCode() : 0);
        result = 31 * result + (this.expiryYear != null ? this.expiryYear.hashCode() : 0);
        result = 31 * result + (this.csc != null ? this.csc.hashCode() : 0);
        result = 31 * result + (this.webUrl != null ? this.webUrl.hashCode() : 0);
        return result;
    }
}
