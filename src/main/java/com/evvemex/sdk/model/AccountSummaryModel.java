/*
 * Carries the summary of an account (external id, card number, plastic expiration date, numeric
 * status and balance) and exposes it read-only through AccountSummaryEntity; AccountModel extends
 * it to add detail fields.
 */
package com.evvemex.sdk.model;

import com.evvemex.sdk.entity.AccountSummaryEntity;
import com.evvemex.sdk.entity.CurrencyEntity;

public class AccountSummaryModel
        implements AccountSummaryEntity {

    private String externalAccountId;

    private String cardNumber;

    private String plasticExpirationDate;

    /**
     * An int, so it reads 0 when never assigned.
     */
    private int status;

    private CurrencyModel balance;

    @Override
    public CurrencyEntity getBalance() {
        return this.balance;
    }

    @Override
    public String getCardNumber() {
        return this.cardNumber;
    }

    @Override
    public String getExternalAccountId() {
        return this.externalAccountId;
    }

    @Override
    public String getPlasticExpirationDate() {
        return this.plasticExpirationDate;
    }

    @Override
    public int getStatus() {
        return this.status;
    }
}
