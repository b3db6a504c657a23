package com.evvemex.sdk;

/**
 * The name EmlSdkImpl logs errors under; it writes to SdkLogger.
 */
final class Log2 {
    private Log2() {
    }

    static void error(String message, Throwable throwable) {
        SdkLogger.logError(message, throwable);
    }
}
