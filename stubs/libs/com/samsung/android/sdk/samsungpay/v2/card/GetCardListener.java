/*
 * STAND-IN for the Samsung Pay SDK (com.samsung.android.sdk.samsungpay.v2), which no public
 * registry serves. Only the members the card SDK (com.evvemex.sdk.SamsungPayProvider) calls, answering
 * as a phone without Samsung Pay would: the service reports "not supported" and every card call fails.
 */
package com.samsung.android.sdk.samsungpay.v2.card;

import android.os.Bundle;

import java.util.List;

/**
 * Answer of a card-list request.
 */
public interface GetCardListener {
    void onSuccess(List<Card> cards);

    void onFail(int errorCode, Bundle errorData);
}
