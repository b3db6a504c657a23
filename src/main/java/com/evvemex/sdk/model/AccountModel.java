/*
 * Holds the full details of one account on top of the inherited summary fields, read-only through
 * AccountEntity: a compliance flag, two expiration date strings, display name, name on card and a
 * free-text block.
 */
package com.evvemex.sdk.model;

import com.evvemex.sdk.entity.AccountEntity;
import com.evvemex.sdk.entity.FreeTextEntity;

public class AccountModel
        extends AccountSummaryModel
        implements AccountEntity {

    private boolean compliant;

    private String accountExpirationDate;

    private String displayName;

    private String expiryDate;

    private String nameOnCard;

    /**
     * Stored as the concrete FreeModel but handed out by getFreeText typed as FreeTextEntity.
     */
    private FreeModel freeText;

    @Override
    public String getAccountExpirationDate() {
        return this.accountExpirationDate;
    }

    @Override
    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public String getExpiryDate() {
        return this.expiryDate;
    }

    @Override
    public FreeTextEntity getFreeText() {
        return this.freeText;
    }

    @Override
    public String getNameOnCard() {
        return this.nameOnCard;
    }

    @Override
    public boolean isCompliant() {
        return this.compliant;
    }
}
