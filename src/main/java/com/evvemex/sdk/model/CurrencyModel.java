package com.evvemex.sdk.model;

import com.evvemex.sdk.entity.CurrencyEntity;

/**
 * An amount of money as the API sends it.
 */
public class CurrencyModel implements CurrencyEntity {
    private double amount;
    private String currency;

    @Override
    public double getAmount() {
        return amount;
    }

    @Override
    public String getCurrency() {
        return currency;
    }
}
