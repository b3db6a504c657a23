package com.evvemex.sdk.exception;

/**
 * A PIN request could not be encrypted on the device.
 */
public class EmlPinEncryptionException extends RuntimeException {
    public EmlPinEncryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
