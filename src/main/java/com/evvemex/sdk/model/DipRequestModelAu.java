package com.evvemex.sdk.model;

/**
 * Body of account/dip for the au processor: the reply is encrypted under HMAC-SHA256(secret, nonce).
 */
public class DipRequestModelAu {
    private final String appId;
    private final String nonce;

    public DipRequestModelAu(String appId, String nonce) {
        this.appId = appId;
        this.nonce = nonce;
    }
}
