package com.evvemex.sdk.model;

/**
 * The one-time code of a PIN operation, sent encrypted to account/pin/validate.
 */
public class OtpModel {
    private final String otp;

    public OtpModel(String otp) {
        this.otp = otp;
    }
}
