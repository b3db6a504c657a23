/*
 * Card number, expiry month and year, security code and a web URL.
 */
package com.evvemex.sdk.entity;

public interface DipEntity {
    String getCardNumber();

    String getWebUrl();

    String getExpiryMonth();

    String getExpiryYear();

    String getSecurityCode();
}
