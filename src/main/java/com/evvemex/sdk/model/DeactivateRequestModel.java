/*
 * Request body carrying one integer error code, fixed at construction.
 */
package com.evvemex.sdk.model;

/**
 * Body of account/deactivate.
 */
public class DeactivateRequestModel {
    private final int errorCode;

    public DeactivateRequestModel(int errorCode) {
        this.errorCode = errorCode;
    }
}
