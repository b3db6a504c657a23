package com.evvemex.sdk.util;

import com.google.android.gms.identity.intents.model.UserAddress;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;

/**
 * Creates the Google Pay request builders, so that tests can hand in their own.
 */
public class WalletRequestBuilders {
    public PushTokenizeRequest.Builder pushTokenizeRequestBuilder() {
        return new PushTokenizeRequest.Builder();
    }

    public UserAddress.Builder userAddressBuilder() {
        return UserAddress.newBuilder();
    }
}
