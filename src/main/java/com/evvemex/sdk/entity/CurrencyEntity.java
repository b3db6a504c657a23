package com.evvemex.sdk.entity;

/**
 * An amount of money in a currency.
 */
public interface CurrencyEntity {
    double getAmount();

    String getCurrency();
}
