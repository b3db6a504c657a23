package com.evvemex.sdk.model;

/**
 * Reply of account/pin/initiate: the operation that the later PIN calls belong to.
 */
public class PinInitiateResponseModel {
    private String operationId;

    public String getOperationId() {
        return operationId;
    }
}
