/*
 * Wraps the reply's token list so that callers never receive null.
 */
package com.evvemex.sdk.model;

import java.util.Collections;
import java.util.List;

/**
 * Reply of account/tokens: the card's wallet tokens.
 */
public class WalletReferencesResponseModel {
    private List<WalletReferenceModel> tokens;

    public List<WalletReferenceModel> getTokens() {
        // A missing list becomes an immutable empty list, so adding to it throws.
        return tokens != null ? tokens : Collections.<WalletReferenceModel>emptyList();
    }
}
