/*
 * STAND-IN for the Samsung Pay SDK (com.samsung.android.sdk.samsungpay.v2), which no public
 * registry serves. Only the members the card SDK (com.evvemex.sdk.SamsungPayProvider) calls, answering
 * as a phone without Samsung Pay would: the service reports "not supported" and every card call fails.
 */
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of the Samsung Pay entry points: status codes, the error-reason key and callback delivery
 * on the main thread.
 */
public abstract class SpaySdk {
    /** Status: Samsung Pay is not supported on this device. */
    public static final int SPAY_NOT_SUPPORTED = 0;
    /** Bundle key of a failure's reason. */
    public static final String EXTRA_ERROR_REASON = "errorReason";
    /** Reason: this device has no Samsung Pay. */
    public static final int ERROR_NOT_SUPPORTED = -1;

    public enum ServiceType {
        APP2APP
    }

    protected final Context context;
    protected final PartnerInfo partnerInfo;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected SpaySdk(Context context, PartnerInfo partnerInfo) {
        this.context = context;
        this.partnerInfo = partnerInfo;
    }

    /** Posts a callback to the main thread, as the service answers asynchronously. */
    protected void post(Runnable callback) {
        handler.post(callback);
    }

    /** A failure bundle saying that this device has no Samsung Pay. */
    protected static Bundle notSupported() {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_ERROR_REASON, ERROR_NOT_SUPPORTED);
        return bundle;
    }
}
