/*
 * Exposes the reply's total through TransactionsEntity. When the reply lacks it, the int stays 0.
 */
package com.evvemex.sdk.model;

import com.evvemex.sdk.entity.TransactionsEntity;

/**
 * Reply of transaction/history.
 */
public class TransactionsResponseModel implements TransactionsEntity {
    private int total;

    @Override
    public int getTotal() {
        return total;
    }
}
