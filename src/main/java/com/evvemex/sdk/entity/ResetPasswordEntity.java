package com.evvemex.sdk.entity;

/**
 * The outcome of a password reset, which logs the user in like a login.
 */
public interface ResetPasswordEntity extends LoginEntity {
}
