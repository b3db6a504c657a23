/*
 * Implements the SDK's public operations by turning each call into an API request through the
 * inherited request helper, usually keyed by a card's company id, external account id and
 * processor. Login, gift card claim and password reset all pass through completeLogin, which
 * stores the token and cards in the session store and then registers the device; logout
 * unregisters and then clears that session. Config and wallet-reference requests are shared while
 * in flight: concurrent callers get one cached Single, which is dropped once it terminates so the
 * next call fetches anew. Wallet work is delegated to a per-provider WalletOperations chosen from
 * an id-keyed map.
 */
package com.evvemex.sdk;

import android.app.Activity;
import android.view.View;

import com.evvemex.sdk.entity.AccountDetailsEntity;
import com.evvemex.sdk.entity.AccountSummaryEntity;
import com.evvemex.sdk.entity.CardDisplayEntity;
import com.evvemex.sdk.entity.CardEntity;
import com.evvemex.sdk.entity.ConfigEntity;
import com.evvemex.sdk.entity.DisplayEntity;
import com.evvemex.sdk.entity.GiftCardClaimEntity;
import com.evvemex.sdk.entity.LoginEntity;
import com.evvemex.sdk.entity.ResetPasswordEntity;
import com.evvemex.sdk.entity.TransactionsEntity;
import com.evvemex.sdk.model.ActivateRequestModel;
import com.evvemex.sdk.model.ClaimRequestModel;
import com.evvemex.sdk.model.DeactivateRequestModel;
import com.evvemex.sdk.model.DeviceIdModel;
import com.evvemex.sdk.model.LoginRequestModel;
import com.evvemex.sdk.model.LoginResponseModel;
import com.evvemex.sdk.model.ResetPasswordRequestModel;
import com.evvemex.sdk.model.TokenModel;
import com.evvemex.sdk.model.WalletReferenceModel;
import com.evvemex.sdk.model.WalletReferencesResponseModel;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

final class EmlSdkImpl extends BaseApiController implements EmlSdk {

    private final int apiVersion;
    private final SessionStorage preferences;
    private final SessionStore session;
    /**
     * Keyed by integer provider id; every lookup goes through providerFor, which rejects ids
     * missing from the map.
     */
    private final Map<Integer, WalletOperations> providers;
    private final DipController cardPresenter;
    private final PinManager pinUpdater;
    private final DeviceInfoProvider walletTokenStore;

    /**
     * Holds only requests that are still running, keyed by external account id alone; each entry
     * removes itself when its request terminates.
     */
    private final ConcurrentMap<String, Single<List<WalletReferenceModel>>> walletReferenceCache;
    /**
     * The termination callback in getConfig writes null here, possibly on another thread than the
     * synchronized caller, so the field is volatile.
     */
    private volatile Single<ConfigEntity> cachedConfig;

    EmlSdkImpl(
            final EmlApi netController,
            final int apiVersion,
            final Scheduler subscribeScheduler,
            final Scheduler observeScheduler,
            final RequestExecutor manager,
            final SessionStorage preferences,
            final SessionStore tokenStore,
            final Map<Integer, WalletOperations> providers,
            final DipController cardPresenter,
            final PinManager pinUpdater,
            final ProviderListener listener,
            final DeviceInfoProvider walletTokenStore
    ) {
        super(netController, subscribeScheduler, observeScheduler, manager, listener);
        this.apiVersion = apiVersion;
        this.preferences = preferences;
        this.session = tokenStore;
        this.providers = providers;
        this.cardPresenter = cardPresenter;
        this.pinUpdater = pinUpdater;
        this.walletTokenStore = walletTokenStore;
        this.walletReferenceCache = new ConcurrentHashMap<>();
    }

    /**
     * Registers this instance of the SDK as a device with the API
     *
     * @return completable
     */
    private Completable registerDevice() {
        final DeviceIdModel deviceIdModel = new DeviceIdModel(walletTokenStore.getDeviceId());
        // Failures are logged and turned into completion, so completeLogin and
        // setAuthenticationToken still succeed when the device cannot be registered.
        return request(ApiCalls.registerDevice(deviceIdModel))
                .doOnError(throwable -> SdkLogger.logError("Error registering deviceId", throwable))
                .ignoreElement()
                .onErrorComplete();
    }

    /**
     * Tells the API that this SDK instance has been removed
     *
     * @return completable
     */
    private Completable unregisterDevice() {
        // Errors become completion here too, which lets logout clear the session even when the
        // delete request fails.
        return request(ApiCalls.deleteDevice())
                .doOnError(throwable -> SdkLogger.logError("Error unregistering deviceId", throwable))
                .onErrorComplete();
    }

    @Override
    public Completable acceptTerms() {
        // Records the terms version from the current config as agreed, so isNewTerms reports false
        // until the config carries a higher version.
        return getConfig()
                .doOnSuccess(config -> preferences.setAgreedTermsVersion(config.getTermsVersion()))
                .ignoreElement();
    }

    @Override
    public Completable activate(final CardEntity card, final String bluetoothSerial) {
        return request(ApiCalls.activateAccount(
                new ActivateRequestModel(bluetoothSerial),
                card.getCompanyId(),
                card.getExternalAccountId(),
                card.getProcessor()
        )).ignoreElement();
    }

    @Override
    public Single<Integer> addCardToWallet(final CardEntity card, final int provider, final String displayName) {
        // provider 1 is Google Pay, which needs a display name
        if (provider == 1 && displayName == null) {
            // This check runs when the method is called, before any Single exists, so the caller
            // gets the exception directly rather than through onError; providerFor below behaves
            // the same way for unknown ids.
            throw new IllegalArgumentException("displayName is required when adding to Google Pay");
        }
        final WalletOperations ops = providerFor(provider);
        // Fetches a token for this card, attaches the display name (which may be null for other
        // providers) and hands it to the provider, whose result becomes the emitted Integer.
        return requestWalletToken(provider, card)
                .map(token -> {
                    token.setDisplayName(displayName);
                    return token;
                })
                .flatMap(ops::addCardToWallet);
    }

    @Override
    public Completable deactivate(final CardEntity card, final int errorCode) {
        return request(ApiCalls.deactivateAccount(
                new DeactivateRequestModel(errorCode),
                card.getCompanyId(),
                card.getExternalAccountId(),
                card.getProcessor()
        )).ignoreElement();
    }

    @Override
    public Single<AccountDetailsEntity> getAccountDetails(final CardEntity card, final boolean transactions, final boolean limits) {
        // The identity map only widens the response type to the entity type declared by the
        // interface.
        return request(ApiCalls.getAccountDetails(
                transactions,
                limits,
                card.getCompanyId(),
                card.getExternalAccountId(),
                card.getProcessor())
        ).map(result -> result);
    }

    @Override
    public Single<AccountSummaryEntity> getAccountSummary(final CardEntity card) {
        return request(ApiCalls.getAccountStatus(card.getCompanyId(), card.getExternalAccountId(), card.getProcessor()))
                .map(result -> result);
    }

    @Override
    public int getApiVersion() {
        return apiVersion;
    }

    @Override
    public synchronized Single<ConfigEntity> getConfig() {
        // Example: two callers arriving before the response share one Single and one network
        // request; once it succeeds or fails, doAfterTerminate resets the field, so a third call
        // issues a fresh request and neither a config nor an error is kept.
        if (cachedConfig == null) {
            cachedConfig = request(ApiCalls.getConfig())
                    .doAfterTerminate(() -> cachedConfig = null)
                    .cache()
                    .map(config -> config);
        }
        return cachedConfig;
    }

    @Override
    public List<CardEntity> getCurrentCards() {
        // The session holds null when no login has happened or after clear.
        if (session.getCards() == null) {
            // if no cards exist, return empty, not null
            return Collections.emptyList();
        }

        // otherwise return them
        //noinspection unchecked
        return (List) session.getCards();
    }

    @Override
    public String getCurrentUsername() {
        // The stored username is reported only while a token is held.
        return isLoggedIn() ? preferences.getUsername() : null;
    }

    @Override
    public Single<TransactionsEntity> getTransactionHistory(
            final CardEntity card,
            final int page,
            final int per,
            final Date start,
            final Date end
    ) {
        return request(ApiCalls.getTransactionHistory(
                start,
                end,
                page,
                per,
                card.getCompanyId(),
                card.getExternalAccountId(),
                card.getProcessor())
        ).map(result -> result);
    }

    @Override
    public Single<Integer> getWalletStatus(final CardEntity card, final int provider) {
        final WalletOperations ops = providerFor(provider);
        // Reference fetch errors are replaced by an empty list, so checkWallets receives an empty
        // list for this provider instead of an error.
        return fetchWalletReferences(card)
                .map(refs -> filterByProvider(provider, refs))
                .flatMap(ops::checkWallets);
    }

    @Override
    public boolean isLoggedIn() {
        return session.isLoggedIn();
    }

    @Override
    public Single<Boolean> isNewTerms() {
        return getConfig()
                .map(config -> config.getTermsVersion() > preferences.getAgreedTermsVersion());
    }

    @Override
    public Single<Boolean> isUpdateRequired() {
        return getConfig()
                .map(config -> config.getMinApiVersion() > apiVersion);
    }

    @Override
    public Single<LoginEntity> login(final String username, final String password, final boolean remember) {
        return request(ApiCalls.login(new LoginRequestModel(username, password)))
                .doOnError(session::onError)
                .flatMap(login -> completeLogin(login, username, remember));
    }

    @Override
    public Completable logout() {
        // session::clear runs only on completion, but unregisterDevice never errors, so the
        // session is cleared whether or not the delete request worked.
        return unregisterDevice().doOnComplete(session::clear);
    }

    @Override
    public Single<GiftCardClaimEntity> redeemGiftCard(String giftCardNumber, String giftCardPin, String phoneNumber) {
        return request(ApiCalls.claimAccount(new ClaimRequestModel(giftCardNumber, giftCardPin, phoneNumber)))
                .flatMap(login -> completeLogin(login, giftCardNumber, true));
    }

    @Override
    public Single<ResetPasswordEntity> resetPassword(String user, String password, String token) {
        // A completed reset logs the user in with a persisted session.
        return request(ApiCalls.resetPassword(new ResetPasswordRequestModel(user, password, token)))
                .flatMap(reset -> completeLogin(reset, user, true));
    }

    @Override
    public Single<Integer> resolveWalletError(final int provider, final int code) {
        return providerFor(provider).startWalletFlow(code);
    }

    @Override
    public Completable setAuthenticationToken(final String token, final String username) {
        return Completable
                .fromRunnable(() -> {
                    session.clear();
                    session.saveToken(username, token, null, false);
                })
                .andThen(registerDevice());
    }

    @Override
    public void showCardNotPresentDetails(
            final CardEntity card,
            final Activity backdrop,
            final CardDisplayEntity details,
            final View customView
    ) {
        cardPresenter.openCardDisplay(
                backdrop,
                details,
                customView,
                card.getCompanyId(),
                card.getExternalAccountId(),
                card.getProcessor()
        );
    }

    @Override
    public Completable showUpdatePin(final CardEntity card, final Activity origin, final DisplayEntity displayContext) {
        return pinUpdater.startPinEntry(
                origin,
                displayContext,
                card.getCompanyId(),
                card.getExternalAccountId(),
                card.getProcessor()
        );
    }

    /**
     * Throws synchronously for any provider id that has no entry in the map.
     */
    private WalletOperations providerFor(final int provider) {
        final WalletOperations ops = providers.get(provider);
        if (ops == null) {
            throw new IllegalArgumentException("Provider not supported: " + provider);
        }
        return ops;
    }

    private <T extends LoginResponseModel> Single<T> completeLogin(final T response, final String user, final boolean persist) {
        final Single<T> origin = Single.just(response);
        // Incomplete responses are emitted as they are without touching the session; complete ones
        // store the token first and are emitted only after device registration finishes.
        if (response.isComplete()) {
            session.saveToken(user, response.getAccessToken(), response.getCardModels(), persist);
            return registerDevice().andThen(origin);
        } else {
            return origin;
        }
    }

    @Override
    public Single<TransactionsEntity> getTransactionHistory(final CardEntity card, final int page, final int per) {
        return getTransactionHistory(card, page, per, null, null);
    }

    private Single<TokenModel> requestWalletToken(final int provider, final CardEntity card) {
        // The provider id is sent as the name from providerName, not as a number.
        return request(ApiCalls.getToken(
                providerName(provider),
                card.getCompanyId(),
                card.getExternalAccountId(),
                card.getProcessor())
        ).map(result -> result);
    }

    /**
     * Gets wallet references from the API for the given card
     *
     * @param card to request from
     * @return observable asynchronous list of wallet token references
     */
    private Single<List<WalletReferenceModel>> fetchWalletReferences(final CardEntity card) {
        final String companyId = card.getCompanyId();
        final String externalAccountId = card.getExternalAccountId();
        final String processor = card.getProcessor();
        // Reuses a request still in flight for the same external account id, so overlapping status
        // checks share one network call.
        Single<List<WalletReferenceModel>> active = walletReferenceCache.get(externalAccountId);
        if (active == null) {
            // Errors become an empty list, and the entry is removed after termination, so results
            // are never cached beyond the running request.
            active = request(ApiCalls.getWalletReferences(companyId, externalAccountId, processor))
                    .map(WalletReferencesResponseModel::getTokens)
                    .onErrorReturnItem(Collections.emptyList())
                    .doAfterTerminate(() -> walletReferenceCache.remove(externalAccountId))
                    .cache();
            walletReferenceCache.put(externalAccountId, active);
        }
        return active;
    }

    /**
     * Filters references to a specific provider
     *
     * @param provider   to filter to
     * @param candidates tokens to filter through
     * @return list matching provider values
     */
    private List<WalletReferenceModel> filterByProvider(final int provider, List<WalletReferenceModel> candidates) {
        List<WalletReferenceModel> filtered = new ArrayList<>();
        for (WalletReferenceModel model : candidates) {
            // Matching is decided by the model; candidate order is kept, and an empty input yields
            // an empty list.
            if (model.isProvider(provider)) {
                filtered.add(model);
            }
        }
        return filtered;
    }

    /**
     * Translates a provider to a string name
     *
     * @param provider id
     * @return name
     */
    private String providerName(final int provider) {
        // Only ids 1 and 2 have names; any other id yields an empty name.
        switch (provider) {
            case 1:
                return "google";
            case 2:
                return "samsung";
            default: {
                return "";
            }
        }
    }

    @Override
    public String getIdentifier() {
        return "com.evvemex.sdk";
    }

    @Override
    public String getVersion() {
        return "2.0.0";
    }
}
