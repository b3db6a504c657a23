package com.evvemex.sdk.model;

/**
 * Reply of account/pin/check: the phone number the one-time code goes to.
 */
public class PinCheckResponseModel {
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
