package com.evvemex.sdk;

import com.evvemex.sdk.exception.EmlApiException;
import com.evvemex.sdk.model.ErrorModel;
import com.evvemex.sdk.model.ResponseErrorModel;
import com.google.gson.Gson;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Turns the API's replies into results: a 2xx reply gives its body, anything else an
 * EmlApiException with the error the server described.
 */
final class RequestExecutor {
    private final Gson gson;

    RequestExecutor(Gson gson) {
        this.gson = gson;
    }

    <T> T unwrap(Response<T> response) {
        final T body = response.body();
        if (response.isSuccessful() && body != null) {
            return body;
        }
        throw new EmlApiException(response.code(), readError(response.errorBody()));
    }

    /**
     * Errors of calls that are not wrapped in Response arrive as HttpException.
     */
    Throwable mapError(Throwable throwable) {
        if (throwable instanceof HttpException) {
            final Response<?> response = ((HttpException) throwable).response();
            return new EmlApiException(((HttpException) throwable).code(), response != null ? readError(response.errorBody()) : null);
        }
        return throwable;
    }

    private ErrorModel readError(ResponseBody errorBody) {
        if (errorBody == null) {
            return null;
        }
        try {
            final ResponseErrorModel model = gson.fromJson(errorBody.string(), ResponseErrorModel.class);
            return model != null ? model.getError() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
