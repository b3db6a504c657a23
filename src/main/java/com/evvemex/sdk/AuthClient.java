package com.evvemex.sdk;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the session's access token and adds it to every request as a bearer token.
 */
final class AuthClient implements Interceptor {
    private volatile String token;

    void setToken(String token) {
        this.token = token;
    }

    boolean hasToken() {
        return token != null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final String current = token;
        Request request = chain.request();
        if (current != null) {
            request = request.newBuilder().header("Authorization", "Bearer " + current).build();
        }
        return chain.proceed(request);
    }
}
