/*
 * STAND-IN for the Samsung Pay SDK (com.samsung.android.sdk.samsungpay.v2), which no public
 * registry serves. Only the members the card SDK (com.evvemex.sdk.SamsungPayProvider) calls, answering
 * as a phone without Samsung Pay would: the service reports "not supported" and every card call fails.
 */
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;

import java.util.List;

/**
 * Samsung Pay service status and screens, on a phone that has no Samsung Pay.
 */
public class SamsungPay extends SpaySdk {
    public SamsungPay(Context context, PartnerInfo partnerInfo) {
        super(context, partnerInfo);
    }

    /** Answers SPAY_NOT_SUPPORTED. */
    public void getSamsungPayStatus(final StatusListener listener) {
        post(() -> listener.onSuccess(SPAY_NOT_SUPPORTED, notSupported()));
    }

    /** Fails: there is no wallet to describe. */
    public void getWalletInfo(List<String> keys, final StatusListener listener) {
        post(() -> listener.onFail(ERROR_NOT_SUPPORTED, notSupported()));
    }

    /** There is no Samsung Pay app whose update page could open. */
    public void goToUpdatePage() {
    }

    /** There is no Samsung Pay app to activate. */
    public void activateSamsungPay() {
    }
}
