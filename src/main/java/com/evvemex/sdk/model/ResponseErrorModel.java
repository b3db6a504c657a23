package com.evvemex.sdk.model;

/**
 * Reply of the calls that return no data; on failure it carries the error.
 */
public class ResponseErrorModel {
    private ErrorModel error;

    public ErrorModel getError() {
        return error;
    }
}
