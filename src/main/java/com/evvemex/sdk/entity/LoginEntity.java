package com.evvemex.sdk.entity;

/**
 * The outcome of a login: complete once the server issued a token.
 */
public interface LoginEntity {
    boolean isComplete();
}
