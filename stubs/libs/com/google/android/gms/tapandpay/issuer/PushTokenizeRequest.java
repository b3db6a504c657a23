/*
 * STAND-IN for Google's TapAndPay PushTokenizeRequest (play-services-tapandpay, not served by a
 * public registry): the card data handed to the wallet, with the builder calls the card SDK makes.
 */
package com.google.android.gms.tapandpay.issuer;

import com.google.android.gms.identity.intents.model.UserAddress;

/**
 * What the issuer pushes to the wallet to add a card.
 */
public class PushTokenizeRequest {
    private final int network;
    private final int tokenServiceProvider;
    private final byte[] opaquePaymentCard;
    private final String lastDigits;
    private final UserAddress userAddress;
    private final String displayName;

    private PushTokenizeRequest(Builder b) {
        this.network = b.network;
        this.tokenServiceProvider = b.tokenServiceProvider;
        this.opaquePaymentCard = b.opaquePaymentCard;
        this.lastDigits = b.lastDigits;
        this.userAddress = b.userAddress;
        this.displayName = b.displayName;
    }

    public static final class Builder {
        private int network;
        private int tokenServiceProvider;
        private byte[] opaquePaymentCard;
        private String lastDigits;
        private UserAddress userAddress;
        private String displayName;

        public Builder setNetwork(int network) { this.network = network; return this; }
        public Builder setTokenServiceProvider(int tokenServiceProvider) { this.tokenServiceProvider = tokenServiceProvider; return this; }
        public Builder setOpaquePaymentCard(byte[] opaquePaymentCard) { this.opaquePaymentCard = opaquePaymentCard; return this; }
        public Builder setLastDigits(String lastDigits) { this.lastDigits = lastDigits; return this; }
        public Builder setUserAddress(UserAddress userAddress) { this.userAddress = userAddress; return this; }
        public Builder setDisplayName(String displayName) { this.displayName = displayName; return this; }

        public PushTokenizeRequest build() {
            return new PushTokenizeRequest(this);
        }
    }
}
