/*
 * Account details that add names, expiry dates, free text and a compliance flag to the account
 * summary.
 */
package com.evvemex.sdk.entity;

public interface AccountEntity extends AccountSummaryEntity {
    String getDisplayName();

    String getExpiryDate();

    String getNameOnCard();

    String getAccountExpirationDate();

    FreeTextEntity getFreeText();

    boolean isCompliant();
}
