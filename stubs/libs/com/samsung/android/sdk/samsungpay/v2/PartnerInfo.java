/*
 * STAND-IN for the Samsung Pay SDK (com.samsung.android.sdk.samsungpay.v2), which no public
 * registry serves. Only the members the card SDK (com.evvemex.sdk.SamsungPayProvider) calls, answering
 * as a phone without Samsung Pay would: the service reports "not supported" and every card call fails.
 */
package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;

/**
 * Identifies the partner app (its service id and service data) to Samsung Pay.
 */
public class PartnerInfo {
    private final String serviceId;
    private final Bundle data;

    public PartnerInfo(String serviceId, Bundle data) {
        this.serviceId = serviceId;
        this.data = data;
    }
}
