package com.evvemex.sdk.model;

/**
 * The new PIN and its one-time code, sent encrypted to account/pin/execute.
 */
public class PinOtpModel {
    private final String pin;
    private final String otp;

    public PinOtpModel(String pin, String otp) {
        this.pin = pin;
        this.otp = otp;
    }
}
