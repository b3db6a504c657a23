package com.evvemex.sdk.model;

/**
 * Body of account/device: registers this SDK installation.
 */
public class DeviceIdModel {
    private final String deviceId;

    public DeviceIdModel(String deviceId) {
        this.deviceId = deviceId;
    }
}
