package com.evvemex.sdk.model;

/**
 * An encrypted PIN request: data is AES-encrypted JSON, key the RSA-encrypted AES key, signature the hash of the public key used.
 */
public class PinOperationRequestModel {
    private final String operationId;
    private final String deviceId;
    private final String data;
    private final String signature;
    private final String key;
    private final String algorithm;
    private final String iv;

    public PinOperationRequestModel(String operationId, String deviceId, String data, String signature, String key, String algorithm, String iv) {
        this.operationId = operationId;
        this.deviceId = deviceId;
        this.data = data;
        this.signature = signature;
        this.key = key;
        this.algorithm = algorithm;
        this.iv = iv;
    }
}
