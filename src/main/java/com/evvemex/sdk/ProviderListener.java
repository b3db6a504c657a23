/*
 * Declares the logging sink that the SDK's parts share and gives it one logcat implementation. Its
 * enabled flag is fixed at construction and gates only info messages.
 */
package com.evvemex.sdk;

import android.util.Log;

/**
 * Where the SDK's parts log. Errors are always logged; info only while logging is enabled.
 */
interface ProviderListener {
    void logError(String message);

    void logInfo(String message);

    /**
     * In Logcat, info is the same as logInfo.
     */
    void info(String message);

    void error(String message, Throwable throwable);

    boolean isLoggingEnabled();

    /**
     * Logs to logcat under the tag "EmlSdk".
     */
    final class Logcat implements ProviderListener {
        private static final String TAG = "EmlSdk";
        /**
         * isLoggingEnabled reports this flag, which never changes after construction.
         */
        private final boolean enabled;

        Logcat(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void logError(String message) {
            // Errors ignore the enabled flag.
            Log.e(TAG, message);
        }

        @Override
        public void logInfo(String message) {
            if (enabled) {
                Log.i(TAG, message);
            }
        }

        @Override
        public void info(String message) {
            // Delegates so that the enabled check applies here too.
            logInfo(message);
        }

        @Override
        public void error(String message, Throwable throwable) {
            Log.e(TAG, message, throwable);
        }

        @Override
        public boolean isLoggingEnabled() {
            return enabled;
        }
    }
}
