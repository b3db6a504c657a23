/*
 * Identifies a card by company id, external account id and processor, and compares instances by
 * value over those three strings so they can be matched or used as hash keys. getProcessor
 * substitutes a default when no processor is set, while equals and hashCode use the stored field.
 */
package com.evvemex.sdk.model;

import com.evvemex.sdk.entity.CardEntity;

public class CardModel
        implements CardEntity {

    private String companyId;

    private String externalAccountId;

    private String processor;

    public CardModel() {
    }

    public CardModel(String companyId,
                     String externalAccountId,
                     String processor) {
        this.companyId = companyId;
        this.externalAccountId = externalAccountId;
        this.processor = processor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact class, so a subclass instance never equals a CardModel.
        if (o == null || CardModel.class != o.getClass()) {
            return false;
        }

        CardModel that = (CardModel) o;

        if (this.companyId != null ? !this.companyId.equals(that.companyId) : that.companyId != null) {
            return false;
        }
        if (this.externalAccountId != null ? !this.externalAccountId.equals(that.externalAccountId) : that.externalAccountId != null) {
            return false;
        }
        return this.processor != null ? this.processor.equals(that.processor) : that.processor == null;
    }

    @Override
    public String getCompanyId() {
        return this.companyId;
    }

    @Override
    public String getExternalAccountId() {
        return this.externalAccountId;
    }

    @Override
    public String getProcessor() {
        // Only the getter applies the "au" fallback, so a card with a null processor is not equal
        // to one built with "au", even though both report "au".
        if (this.processor == null) {
            return "au";
        }
        return this.processor;
    }

    @Override
    public int hashCode() {
        int result = this.companyId != null ? this.companyId.hashCode() : 0;
        result = 31 * result + (this.externalAccountId != null ? this.externalAccountId.hashCode() : 0);
        result = 31 * result + (this.processor != null ? this.processor.hashCode() : 0);
        return result;
    }
}
