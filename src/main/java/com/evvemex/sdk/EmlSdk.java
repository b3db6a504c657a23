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

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Date;
import java.util.List;

/**
 * The card SDK: session, card account calls, the card details and PIN screens, and wallets
 * (provider 1 Google Pay, 2 Samsung Pay). Made by {@link EmlSdkBuilder}.
 */
public interface EmlSdk {
    Completable acceptTerms();

    Completable activate(CardEntity card, String bluetoothSerial);

    /**
     * @return 2 when the user cancelled, 3 when the card was added
     */
    Single<Integer> addCardToWallet(CardEntity card, int provider, String displayName);

    Completable deactivate(CardEntity card, int errorCode);

    Single<AccountDetailsEntity> getAccountDetails(CardEntity card, boolean transactions, boolean limits);

    Single<AccountSummaryEntity> getAccountSummary(CardEntity card);

    int getApiVersion();

    Single<ConfigEntity> getConfig();

    List<CardEntity> getCurrentCards();

    String getCurrentUsername();

    Single<TransactionsEntity> getTransactionHistory(CardEntity card, int page, int per, Date start, Date end);

    Single<TransactionsEntity> getTransactionHistory(CardEntity card, int page, int per);

    /**
     * @return 0 unavailable, 1 ready to add, 3 already in the wallet
     */
    Single<Integer> getWalletStatus(CardEntity card, int provider);

    boolean isLoggedIn();

    Single<Boolean> isNewTerms();

    Single<Boolean> isUpdateRequired();

    Single<LoginEntity> login(String username, String password, boolean remember);

    Completable logout();

    Single<GiftCardClaimEntity> redeemGiftCard(String giftCardNumber, String giftCardPin, String phoneNumber);

    Single<ResetPasswordEntity> resetPassword(String user, String password, String token);

    Single<Integer> resolveWalletError(int provider, int code);

    /**
     * Starts a session with a token the host app got for the user.
     */
    Completable setAuthenticationToken(String token, String username);

    void showCardNotPresentDetails(CardEntity card, Activity backdrop, CardDisplayEntity details, View customView);

    /**
     * Opens the PIN screen; completes when the PIN was set, fails when it was cancelled or refused.
     */
    Completable showUpdatePin(CardEntity card, Activity origin, DisplayEntity displayContext);

    String getIdentifier();

    String getVersion();
}
