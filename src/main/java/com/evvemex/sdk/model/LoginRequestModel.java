/*
 * Request body pairing a username and password, both fixed at construction.
 */
package com.evvemex.sdk.model;

/**
 * Body of login.
 */
public class LoginRequestModel {
    private final String username;
    private final String password;

    public LoginRequestModel(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
