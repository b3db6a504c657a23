package com.evvemex.sdk.model;

import com.evvemex.sdk.entity.AccountDetailsEntity;
import com.evvemex.sdk.entity.AccountEntity;

/**
 * Reply of account/details: the account and, when asked for, the card holder.
 */
public class AccountDetailsModel implements AccountDetailsEntity {
    private AccountModel account;
    private ClientModel client;

    @Override
    public AccountEntity getAccount() {
        return account;
    }

    public ClientModel getClient() {
        return client;
    }
}
