package com.evvemex.sdk.entity;

/**
 * One page of an account's transaction history.
 */
public interface TransactionsEntity {
    int getTotal();
}
