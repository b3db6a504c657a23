package com.evvemex.sdk.exception;

import com.evvemex.sdk.model.ErrorModel;

/**
 * A non-2xx reply of the card issuer's API, with its HTTP code and the error it described.
 */
public class EmlApiException extends RuntimeException {
    private final int httpCode;
    private final ErrorModel error;

    public EmlApiException(int httpCode, ErrorModel error) {
        super(error != null ? error.toString() : "API Error: HTTP " + httpCode);
        this.httpCode = httpCode;
        this.error = error;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public boolean isUnauthorized() {
        return httpCode == 401;
    }

    /**
     * The server's description of the error, or the HTTP code when it sent none.
     */
    public String getDescription() {
        return error != null && error.getDescription() != null ? error.getDescription() : "HTTP " + httpCode;
    }
}
