/*
 * Wallet operations that each answer with an integer outcome: check stored references, start a
 * flow, add a card.
 */
package com.evvemex.sdk;

import com.evvemex.sdk.model.TokenModel;
import com.evvemex.sdk.model.WalletReferenceModel;

import io.reactivex.Single;

import java.util.List;

interface WalletOperations {
    Single<Integer> startWalletFlow(int extraOperationId);

    Single<Integer> addCardToWallet(TokenModel token);

    Single<Integer> checkWallets(List<WalletReferenceModel> references);
}
