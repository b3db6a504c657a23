package com.evvemex.sdk.entity;

/**
 * The outcome of redeeming a gift card, which logs the user in like a login.
 */
public interface GiftCardClaimEntity extends LoginEntity {
}
