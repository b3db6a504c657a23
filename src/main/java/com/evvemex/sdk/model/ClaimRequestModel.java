/*
 * Carries a gift card number, its PIN and a phone number as one request body; all three are final
 * and set only by the constructor.
 */
package com.evvemex.sdk.model;

/**
 * Body of account/claim: redeems a gift card.
 */
public class ClaimRequestModel {
    private final String giftCardNumber;
    private final String giftCardPin;
    private final String phoneNumber;

    public ClaimRequestModel(String giftCardNumber, String giftCardPin, String phoneNumber) {
        this.giftCardNumber = giftCardNumber;
        this.giftCardPin = giftCardPin;
        this.phoneNumber = phoneNumber;
    }
}
