/*
 * Request body with a username, password and token, all final and set only by the constructor.
 */
package com.evvemex.sdk.model;

/**
 * Body of account/reset.
 */
public class ResetPasswordRequestModel {
    private final String username;
    private final String password;
    private final String token;

    public ResetPasswordRequestModel(String username, String password, String token) {
        this.username = username;
        this.password = password;
        this.token = token;
    }
}
