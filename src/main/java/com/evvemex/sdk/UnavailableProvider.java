/*
 * Implements the wallet operations for a provider that cannot be used, answering each call at once
 * without contacting any wallet. When built as supported, the status and flow calls succeed with 0
 * while adding a card still fails. Otherwise every call fails with a provider-unavailable
 * EmlPayException.
 */
package com.evvemex.sdk;

import android.content.Context;

import com.evvemex.sdk.exception.EmlPayException;
import com.evvemex.sdk.model.TokenModel;
import com.evvemex.sdk.model.WalletReferenceModel;

import io.reactivex.Single;

import java.util.List;

@SuppressWarnings("WeakerAccess") class UnavailableProvider implements WalletOperations {

    private final int providerId;
    private final boolean supported;
    private final String unavailableMessage;

    UnavailableProvider(final int providerId, final Context context, final boolean supported) {
        this.providerId = providerId;
        this.supported = supported;
        // Provider id 2 picks the Samsung unsupported text; any other id gets the Google
        // unavailable text.
        this.unavailableMessage = context.getString(providerId == 2
                ? R.string.emlSdkErrorSamsungUnsupported
                : R.string.emlSdkErrorGoogleUnavailable);
    }

    @Override public Single<Integer> startWalletFlow(final int resolution) {
        return supported ? Single.just(0) : Single.error(EmlPayException.unavailable(providerId, unavailableMessage, "Unsupported"));
    }

    @Override public Single<Integer> addCardToWallet(final TokenModel token) {
        // Fails whether or not supported is set.
        return Single.error(EmlPayException.unavailable(providerId, unavailableMessage, "Unsupported"));
    }

    @Override public Single<Integer> checkWallets(final List<WalletReferenceModel> references) {
        return supported ? Single.just(0) : Single.error(EmlPayException.unavailable(providerId, unavailableMessage, "Unsupported"));
    }
}
