package com.evvemex.sdk.exception;

/**
 * The user closed the PIN screen before the PIN was set.
 */
public class EmlPinCancelledException extends RuntimeException {
    public EmlPinCancelledException(String message) {
        super(message);
    }
}
