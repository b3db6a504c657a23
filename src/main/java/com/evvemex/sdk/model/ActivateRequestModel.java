/*
 * Request body holding one value, fixed at construction.
 */
package com.evvemex.sdk.model;

/**
 * Body of account/activate.
 */
public class ActivateRequestModel {
    private final String bluetoothSerial;

    public ActivateRequestModel(String bluetoothSerial) {
        this.bluetoothSerial = bluetoothSerial;
    }
}
