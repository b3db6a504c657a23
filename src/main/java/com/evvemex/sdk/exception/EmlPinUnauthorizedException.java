package com.evvemex.sdk.exception;

/**
 * The card issuer refused the PIN request (HTTP 401); the app token needs refreshing.
 */
public class EmlPinUnauthorizedException extends RuntimeException {
    public EmlPinUnauthorizedException(String message) {
        super(message);
    }
}
