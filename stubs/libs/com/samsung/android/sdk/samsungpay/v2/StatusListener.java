/*
 * STAND-IN for the Samsung Pay SDK (com.samsung.android.sdk.samsungpay.v2), which no public
 * registry serves. Only the members the card SDK (com.evvemex.sdk.SamsungPayProvider) calls, answering
 * as a phone without Samsung Pay would: the service reports "not supported" and every card call fails.
 */
package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;

/**
 * Answer of a Samsung Pay status or wallet-info request.
 */
public interface StatusListener {
    void onSuccess(int status, Bundle data);

    void onFail(int errorCode, Bundle errorData);
}
