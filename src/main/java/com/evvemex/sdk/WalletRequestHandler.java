/*
 * Base for wallet providers that report check results and errors through RxJava SingleSubjects,
 * with every delivery posted onto the supplied Handler. checkWallets copies the references and
 * returns a fresh primary subject; createSecondarySubject adds a second subject that takes
 * priority for secondary results and errors. When neither has an observer, a secondary result or
 * error is parked in pendingResult or pendingError and handed out by the next deliverResult that
 * finds a primary observer.
 */
package com.evvemex.sdk;

import android.content.Context;
import android.os.Handler;

import com.evvemex.sdk.model.WalletReferenceModel;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

import java.util.ArrayList;
import java.util.List;

abstract class WalletRequestHandler implements WalletProvider {
    protected final Context context;
    private final ProviderListener logger;
    private final Handler handler;
    protected final List<WalletReferenceModel> references;
    private volatile SingleSubject<Integer> resultSubject;
    private volatile Throwable pendingError;
    private volatile Integer pendingResult;
    private volatile SingleSubject<Integer> secondaryResultSubject;
    /**
     * When set, deliverResult emits nothing unless a parked result or error is waiting.
     */
    volatile boolean suppressResult;

    private final String walletName;

    WalletRequestHandler(int wallet, Context context, ProviderListener logger, Handler handler) {
        // Wallet 1 maps to GooglePay, 2 to SamsungPay and any other value to UnknownPay; the name
        // only prefixes log lines.
        this.walletName = (wallet == 1) ? "GooglePay" : (wallet == 2) ? "SamsungPay" : "UnknownPay";
        this.context = context;
        this.logger = logger;
        this.handler = handler;
        this.references = new ArrayList<>();
    }

    @Override
    public Single<Integer> checkWallets(List<WalletReferenceModel> references) {
        // Cleared first so the list holds only the latest references; an observer of an earlier
        // subject receives nothing further, because the field is replaced.
        this.references.clear();
        this.references.addAll(references);
        return createResultSubject();
    }

    public Single<Integer> createResultSubject() {
        resultSubject = SingleSubject.create();
        return resultSubject;
    }

    /**
     * Example: with pendingResult 3 parked, deliverResult(1) emits 3 and clears it;
     * deliverResult(0) instead checks pendingError, then emits 0 unless suppressResult is set.
     */
    void deliverResult(int result) {
        handler.post(() -> {
            // Without a primary observer the value is dropped, not parked.
            if (resultSubject == null || !resultSubject.hasObservers()) {
                return;
            }
            if (result == 1 && pendingResult != null) {
                resultSubject.onSuccess(pendingResult);
                pendingResult = null;
            } else if (pendingError != null) {
                resultSubject.onError(pendingError);
                pendingError = null;
            } else if (!suppressResult) {
                resultSubject.onSuccess(result);
            }
        });
    }

    void deliverSecondaryResult(int result) {
        handler.post(() -> {
            // Order of routing: the secondary subject, then the primary, then parking the value
            // for a later deliverResult.
            if (secondaryResultSubject != null && secondaryResultSubject.hasObservers()) {
                secondaryResultSubject.onSuccess(result);
            } else if (resultSubject != null && resultSubject.hasObservers()) {
                resultSubject.onSuccess(result);
            } else {
                pendingResult = result;
            }
        });
    }

    Single<Integer> createSecondarySubject() {
        secondaryResultSubject = SingleSubject.create();
        return secondaryResultSubject;
    }

    /**
     * Unlike deliverError, an error with no primary observer is dropped rather than parked, and
     * the secondary subject is not used.
     */
    void notifyError(Throwable throwable) {
        handler.post(() -> {
            if (resultSubject != null && resultSubject.hasObservers()) {
                resultSubject.onError(throwable);
            }
        });
    }

    void logError(String message) {
        logger.logError(walletName + ": " + message);
    }

    void deliverError(Throwable throwable) {
        handler.post(() -> {
            if (secondaryResultSubject != null && secondaryResultSubject.hasObservers()) {
                secondaryResultSubject.onError(throwable);
            } else if (resultSubject != null && resultSubject.hasObservers()) {
                resultSubject.onError(throwable);
            } else {
                pendingError = throwable;
            }
        });
    }

    void logInfo(String message) {
        logger.logInfo(walletName + ": " + message);
    }

    /**
     * Follows the logger's logging switch.
     */
    boolean isEnabled() {
        return logger.isLoggingEnabled();
    }
}
