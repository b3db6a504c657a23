/*
 * Request body carrying the device id, fixed at construction.
 */
package com.evvemex.sdk.model;

/**
 * Body of account/pin/initiate.
 */
public class PinInitiateRequestModel {
    private final String deviceId;

    public PinInitiateRequestModel(String deviceId) {
        this.deviceId = deviceId;
    }
}
