package com.evvemex.sdk.entity;

/**
 * An account with its full details and, when asked for, the card holder.
 */
public interface AccountDetailsEntity {
    AccountEntity getAccount();
}
