/*
 * STAND-IN for the Samsung Pay SDK (com.samsung.android.sdk.samsungpay.v2), which no public
 * registry serves. Only the members the card SDK (com.evvemex.sdk.SamsungPayProvider) calls, answering
 * as a phone without Samsung Pay would: the service reports "not supported" and every card call fails.
 */
package com.samsung.android.sdk.samsungpay.v2.card;

import android.content.Context;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

/**
 * The cards of the Samsung Pay wallet, on a phone that has none: every call fails with
 * ERROR_NOT_SUPPORTED.
 */
public class CardManager extends SpaySdk {
    public CardManager(Context context, PartnerInfo partnerInfo) {
        super(context, partnerInfo);
    }

    public void getAllCards(android.os.Bundle filter, final GetCardListener listener) {
        post(() -> listener.onFail(ERROR_NOT_SUPPORTED, notSupported()));
    }

    public void addCard(AddCardInfo info, final AddCardListener listener) {
        post(() -> listener.onFail(ERROR_NOT_SUPPORTED, notSupported()));
    }
}
