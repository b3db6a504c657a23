package com.evvemex.sdk.model;

/**
 * A card token that the issuer pushed to a wallet ("google" or "samsung").
 */
public class WalletReferenceModel {
    private String wallet;
    private String reference;

    public WalletReferenceModel(String wallet, String reference) {
        this.wallet = wallet;
        this.reference = reference;
    }

    /**
     * @param provider 1 for Google Pay, 2 for Samsung Pay
     */
    public boolean isProvider(int provider) {
        return (provider == 1 && "google".equals(wallet)) || (provider == 2 && "samsung".equals(wallet));
    }

    public String getReference() {
        return reference;
    }
}
