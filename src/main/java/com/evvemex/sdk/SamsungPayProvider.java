/*
 * Connects the SDK's wallet flow to Samsung Pay, with every outcome arriving later through
 * listener callbacks. checkWallets asks Samsung Pay for its status. When it is ready, the cards
 * already in the wallet are compared with the stored references and the result goes out through
 * deliverResult; other statuses become EmlPayException errors through notifyError. Errors with
 * resolution 1 or 2 match startWalletFlow's branches, which open the update or activation screen
 * and answer with a resolution-4 error, and passing 4 back re-runs checkWallets. addCardToWallet
 * provisions a token through the CardManager on the secondary result, and create builds both
 * clients from one merchant id.
 */
package com.evvemex.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evvemex.sdk.exception.EmlPayException;
import com.evvemex.sdk.model.TokenModel;
import com.evvemex.sdk.model.WalletReferenceModel;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;
import com.samsung.android.sdk.samsungpay.v2.card.AddCardInfo;
import com.samsung.android.sdk.samsungpay.v2.card.AddCardListener;
import com.samsung.android.sdk.samsungpay.v2.card.Card;
import com.samsung.android.sdk.samsungpay.v2.card.CardManager;
import com.samsung.android.sdk.samsungpay.v2.card.GetCardListener;

import io.reactivex.Single;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("Convert2Lambda") class SamsungPayProvider extends WalletRequestHandler {

    /**
     * Used for status checks, wallet info and the update or activation screens; card lookups and
     * provisioning go through cardManager instead.
     */
    private final SamsungPay samsungPay;
    private final CardManager cardManager;

    SamsungPayProvider(final Context context, final SamsungPay samsungPay, final CardManager cardManager,
                       final ProviderListener providerListener, final Handler mainHandler) {
        // Provider id 2 matches the id that EmlPayException.samsung puts on this provider's
        // errors.
        super(2, context, providerListener, mainHandler);
        this.samsungPay = samsungPay;
        this.cardManager = cardManager;
    }

    /**
     * Logs the wallet and device ids after a ready status, and does nothing when isEnabled() is
     * false. It delivers no result, so it cannot change the outcome of the check.
     */
    private void logWalletInfo() {
        if (!isEnabled()) {
            return;
        }

        samsungPay.getWalletInfo(Arrays.asList(new String[]{"walletDMId", "deviceId"}), new StatusListener() {
            @Override public void onSuccess(final int status, final Bundle data) {
                logInfo("Wallet ID: " + data.getString("walletDMId"));
                logInfo("Device ID: " + data.getString("deviceId"));
            }

            @Override public void onFail(final int errorCode, final Bundle data) {
            }
        });
    }

    /**
     * Decides the ready result. With no stored references it delivers 1 without querying the
     * wallet. Otherwise it lists the wallet's cards and delivers 3 if any card id equals a
     * reference, or 1 if none match, the list is null or the lookup fails. For example, references
     * ["a"] and wallet card ids "b" and "a" give 3.
     */
    private void checkExistingCards() {
        if (references.isEmpty()) {
            logInfo("Ready");
            deliverResult(1);
            return;
        }

        logInfo("Checking existing " + references.size() + " tokens");
        // The filter bundle carries the same issuer name that create puts in the CardManager's
        // partner info.
        final Bundle bundle = new Bundle();
        bundle.putString("issuerName", "Example Card Issuer");
        cardManager.getAllCards(bundle, new GetCardListener() {
            @Override public void onSuccess(final List<Card> cards) {
                final int count = (cards == null ? 0 : cards.size());
                logInfo(count + " cards in wallet");
                if (cards != null && hasMatchingCard(cards)) {
                    logInfo("Ready, existing card found");
                    deliverResult(3);
                } else {
                    logInfo("Ready, existing card not found");
                    deliverResult(1);
                }
            }

            @Override public void onFail(final int errorCode, final Bundle errorData) {
                // The reason falls back to 0 when no bundle is sent, and a failed lookup still
                // counts as ready with result 1.
                logInfo("Ready, getAllCards fail: " + errorCode + ", " + (errorData == null ? 0 : errorData.getInt("errorReason")));
                deliverResult(1);
            }
        });
    }

    /**
     * Returns true as soon as any reference string equals any card id, so the cost grows with
     * references times cards. An empty card list gives false.
     */
    private boolean hasMatchingCard(final List<Card> cards) {
        // Compare wallet cards with our references
        for (final WalletReferenceModel reference : references) {
            for (final Card card : cards) {
                if (reference.getReference().equals(card.getCardId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when the code is a network code and its IOException has been delivered,
     * which tells the caller to skip its own error mapping.
     */
    private boolean handleNetworkError(final int errorCode) {
        final Throwable networkError = createNetworkError(errorCode);
        if (networkError != null) {
            deliverError(networkError);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps -21, -22 and -103 to an IOException whose message keeps the code; every other code
     * gives null.
     */
    private Throwable createNetworkError(final int errorCode) {
        switch (errorCode) {
            case -21:
            case -22:
            case -103:
                return new IOException("Samsung Pay network error " + errorCode);
            default:
                return null;
        }
    }

    /**
     * The result Single comes from the base class before the status request starts and is returned
     * at once; the listener fills it later through deliverResult or notifyError.
     */
    @Override public Single<Integer> checkWallets(final List<WalletReferenceModel> references) {
        final Single<Integer> result = super.checkWallets(references);
        samsungPay.getSamsungPayStatus(new StatusListener() {
            @Override public void onSuccess(final int statusCode, final Bundle bundle) {
                // The reason is read before branching because statuses other than 2 and 0 are told
                // apart by the reason alone.
                final int errorCode = bundle == null ? 0 : bundle.getInt("errorReason");
                // Status 2 takes the ready path: cards are checked and wallet info is logged.
                // Status 0 delivers 0 and logs the reason.
                if (statusCode == 2) {
                    checkExistingCards();
                    logWalletInfo();
                } else if (statusCode == 0) {
                    logInfo("Not supported, reason: " + errorCode);
                    deliverResult(0);
                } else if (errorCode == -357) {
                    logInfo("Update required");
                    notifyError(EmlPayException.samsung(context.getString(R.string.emlSdkErrorSamsungUpdate),
                            1, context.getString(R.string.emlSdkUpdate)));
                } else if (errorCode == -356) {
                    logInfo("Setup required");
                    notifyError(EmlPayException.samsung(context.getString(R.string.emlSdkErrorSamsungSetup),
                            2, context.getString(R.string.emlSdkSetup)));
                } else {
                    // Anything else becomes a provider-unavailable error whose reason text holds
                    // both numbers, such as "Status failed with error 1, reason: -1".
                    final String errorText = "Status failed with error " + statusCode + ", reason: " + errorCode;
                    logError(errorText);
                    notifyError(EmlPayException.samsungUnavailable(context.getString(R.string.emlSdkErrorSamsungUnknown), errorText));
                }
            }

            @Override public void onFail(final int errorCode, final Bundle bundle) {
                final String errorText = "Status failed with error: " + errorCode;
                logError(errorText);
                notifyError(EmlPayException.samsungUnavailable(context.getString(R.string.emlSdkErrorSamsungUnknown), errorText));
            }
        });
        return result;
    }

    /**
     * Resolution 4 re-runs the full check with the stored references. Resolutions 1 and 2 open
     * Samsung Pay's update or activation screen. After that, and for unknown values, the returned
     * Single fails with a resolution-4 retry error, so passing 4 back starts the check again.
     */
    @Override public Single<Integer> startWalletFlow(final int resolution) {
        if (resolution == 4) {
            return checkWallets(references);
        }

        if (resolution == 1) {
            samsungPay.goToUpdatePage();
        } else if (resolution == 2) {
            samsungPay.activateSamsungPay();
        } else {
            logError("Unknown resolution " + resolution);
        }

        return Single.error(EmlPayException.samsung(context.getString(R.string.emlSdkErrorSamsungRetry),
                4, context.getString(R.string.emlSdkRetry)));
    }

    /**
     * Provisioning reports on the secondary result; success logs the new card id and delivers 3.
     */
    @Override public Single<Integer> addCardToWallet(final TokenModel token) {
        final Single<Integer> result = createSecondarySubject();

        final Bundle cardInfo = new Bundle(1);
        // The token string is sent as the provisioning payload, and the card is added with type
        // DEBIT and brand code MC.
        cardInfo.putString("provisionPayload", token.getToken());
        final AddCardInfo info = new AddCardInfo("DEBIT", "MC", cardInfo);

        cardManager.addCard(info, new AddCardListener() {
            @Override public void onSuccess(final int status, final Card card) {
                logInfo("Card ID: " + card.getCardId());
                deliverSecondaryResult(3);
            }

            @Override public void onFail(final int errorCode, final Bundle data) {
                final int samsungErrorCode = data == null ? 0 : data.getInt("errorReason");
                logError("AddCard failed with error " + errorCode + ", reason: " + samsungErrorCode);

                // Network codes are checked on the top-level errorCode first, so they win over any
                // errorReason. For example, errorCode -22 ends here as an IOException.
                if (handleNetworkError(errorCode)) {
                    return;
                }

                final int resource;
                // Otherwise the reason picks the message: -500 gives the existing-card text and
                // -506 the maximum-cards text. Anything else, including 0 from a missing bundle,
                // gives the unknown-error text.
                switch (samsungErrorCode) {
                    case -500:
                        resource = R.string.emlSdkErrorSamsungExisting;
                        break;
                    case -506:
                        resource = R.string.emlSdkErrorSamsungMaxCards;
                        break;
                    default:
                        resource = R.string.emlSdkErrorSamsungUnknown;
                }
                deliverError(EmlPayException.samsung(context.getString(resource)));
            }

            @Override public void onProgress(final int currentCount, final int totalCount, final Bundle data) {
            }
        });
        return result;
    }

    /**
     * The SamsungPay client's partner info carries only the APP2APP service type. The
     * CardManager's bundle is a copy of it with the issuer name added, so adding the name leaves
     * the first bundle unchanged. The handler is bound to the main looper.
     */
    static SamsungPayProvider create(final String merchantId, final Context context, final ProviderListener providerListener) {
        final Bundle serviceBundle = new Bundle(1);
        serviceBundle.putString("PartnerServiceType", SpaySdk.ServiceType.APP2APP.toString());
        final Bundle cardInfoBundle = new Bundle(serviceBundle);
        cardInfoBundle.putString("issuerName", "Example Card Issuer");
        final SamsungPay samsungPay = new SamsungPay(context, new PartnerInfo(merchantId, serviceBundle));
        final CardManager cardManager = new CardManager(context, new PartnerInfo(merchantId, cardInfoBundle));
        return new SamsungPayProvider(context, samsungPay, cardManager, providerListener, new Handler(Looper.getMainLooper()));
    }
}
