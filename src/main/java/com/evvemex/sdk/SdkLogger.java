package com.evvemex.sdk;

import android.util.Log;

/**
 * Static error log of the SDK's screens, for code that has no ProviderListener at hand.
 */
final class SdkLogger {
    private SdkLogger() {
    }

    static void logError(String message, Throwable throwable) {
        Log.e("EmlSdk", message, throwable);
    }
}
