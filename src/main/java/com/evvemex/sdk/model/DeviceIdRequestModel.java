/*
 * Request body carrying the device id, fixed at construction.
 */
package com.evvemex.sdk.model;

/**
 * Body of account/pin/check.
 */
public class DeviceIdRequestModel {
    private final String deviceId;

    public DeviceIdRequestModel(String deviceId) {
        this.deviceId = deviceId;
    }
}
