/*
 * Runs a PIN change through PinActivity. startPinEntry returns a Completable that settles when
 * that activity is destroyed: it completes if submitPin succeeded, or fails with pendingError
 * after a cancel or failure. initiatePin stores the operationId that later encrypted requests
 * carry, and the ID is saved across PinActivity recreation. OTP and PIN payloads are serialized to
 * JSON, encrypted with a fresh random key and IV, and sent with that key encrypted under a public
 * key loaded from a raw certificate resource.
 */
package com.evvemex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evvemex.sdk.entity.DisplayEntity;
import com.evvemex.sdk.exception.EmlApiException;
import com.evvemex.sdk.exception.EmlPinCancelledException;
import com.evvemex.sdk.exception.EmlPinEncryptionException;
import com.evvemex.sdk.exception.EmlPinUnauthorizedException;
import com.evvemex.sdk.model.DeviceIdRequestModel;
import com.evvemex.sdk.model.OtpModel;
import com.evvemex.sdk.model.PinCheckResponseModel;
import com.evvemex.sdk.model.PinInitiateRequestModel;
import com.evvemex.sdk.model.PinOperationRequestModel;
import com.evvemex.sdk.model.PinOtpModel;
import com.evvemex.sdk.util.ActivityLifecycleAdapter;
import com.evvemex.sdk.util.CryptoUtils;
import com.evvemex.sdk.util.StringUtils;
import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.subjects.CompletableSubject;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

interface PinManager {
    Completable startPinEntry(Activity activity, DisplayEntity display, String cid, String eaid, String processor);

    Single<Integer> initiatePin(String cid, String eaid, String processor);

    Single<Integer> verifyOtp(String cid, String eaid, String processor, String otp);

    Single<Integer> submitPin(String cid, String eaid, String processor, String otp, String pin);

    Single<String> fetchPhoneNumber(String cid, String eaid, String processor);

    /**
     * Marks the operation failed without setting an error, so delivery fails only if an error was
     * already recorded.
     */
    void flagFailure();

    void cancel();

    class PinManagerImpl extends BaseApiController implements PinManager {
        private final Context context;
        private final DeviceInfoProvider deviceInfoProvider;
        private final Gson gson;
        private final SecureRandom secureRandom;
        private final int pinResourceId;
        private final Handler handler;
        /**
         * Set by initiatePin, read by encryptRequest when it builds each request, and kept in
         * PinActivity's saved state.
         */
        volatile String operationId;
        /**
         * Set by cancel or by an unauthorized API error, and emitted by deliverResult when the
         * operation failed.
         */
        volatile Throwable pendingError;
        /**
         * Set only when submitPin succeeds. When it is set it takes precedence over failed in
         * deliverResult.
         */
        volatile boolean completed;
        volatile boolean failed;
        private volatile CompletableSubject completionSubject;

        PinManagerImpl(Context context, EmlApi api,
                       Scheduler subscribeScheduler, Scheduler observeScheduler, RequestExecutor executor,
                       final ProviderListener listener,
                       DeviceInfoProvider deviceInfoProvider,
                       Gson gson, int apiVersion, Handler handler, SecureRandom secureRandom) {
            super(api, subscribeScheduler, observeScheduler, executor, listener);

            this.context = context;
            this.deviceInfoProvider = deviceInfoProvider;
            this.gson = gson;
            this.handler = handler;
            this.secureRandom = secureRandom;
            // apiVersion 2 selects the beta certificate, and any other value selects the regular
            // one.
            this.pinResourceId = apiVersion == 2
                    ? R.raw.pin_management_public_beta
                    : R.raw.pin_management_public;

            Application application = (Application) context;
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Each PinActivity creation is attached to this manager, and a recreated
                    // activity restores the operationId it saved.
                    if (activity instanceof PinActivity) {
                        ((PinActivity) activity).attach(PinManagerImpl.this, listener);

                        if (savedInstanceState != null) {
                            operationId = savedInstanceState.getString("operationId");
                        }
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    super.onActivityDestroyed(activity);

                    if (activity instanceof PinActivity) {
                        // Completion follows the activity closing, not the submitPin response
                        // itself.
                        deliverResult();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    super.onActivitySaveInstanceState(activity, outState);

                    if (activity instanceof PinActivity) {
                        outState.putString("operationId", operationId);
                    }
                }
            });
        }

        /**
         * Acts only when completed, or when failed with a recorded error; for example flagFailure
         * alone leaves pendingError null and delivers nothing. Emission is posted to the handler,
         * and the flags are reset only if the subject has observers; otherwise they stay for a
         * later call.
         */
        private void deliverResult() {
            if (completed || (failed && pendingError != null)) {
                handler.post(() -> {
                    if (completionSubject != null && completionSubject.hasObservers()) {
                        if (completed) {
                            completionSubject.onComplete();
                        } else {
                            completionSubject.onError(pendingError);
                        }

                        failed = false;
                        completed = false;
                        pendingError = null;
                    }
                });
            }
        }

        private Completable resetCompletion() {
            // An unfinished previous operation is cancelled before a new one starts
            if (completionSubject != null && !completionSubject.hasComplete() && !completionSubject.hasThrowable()) {
                // cancel sets the cancelled error first, so the previous subscriber receives
                // EmlPinCancelledException instead of null.
                cancel();
                completionSubject.onError(pendingError);
            }

            completionSubject = CompletableSubject.create();
            completed = false;
            failed = false;
            pendingError = null;
            return completionSubject;
        }

        @Override
        public Single<String> fetchPhoneNumber(String cid, String eaid, String processor) {
            // Unauthorized failures are recorded for the Completable, while the caller still
            // receives the error on this Single.
            return execute(api.checkPin(
                    new DeviceIdRequestModel(this.deviceInfoProvider.getDeviceId()),
                    cid, eaid, processor))
                    .doOnError(this::recordError)
                    .map(PinCheckResponseModel::getPhoneNumber);
        }

        static PinManager create(Context context, EmlApi api,
                                 Scheduler subscribeScheduler, Scheduler observeScheduler, RequestExecutor executor,
                                 final ProviderListener listener,
                                 DeviceInfoProvider deviceInfoProvider,
                                 Gson gson, int apiVersion) {
            // The main-looper handler makes deliverResult emit on the main thread.
            return new PinManagerImpl(context, api, subscribeScheduler, observeScheduler, executor, listener, deviceInfoProvider,
                    gson, apiVersion, new Handler(Looper.getMainLooper()), new SecureRandom());
        }

        @Override
        public void cancel() {
            // Does not close PinActivity. It only arranges for the next deliverResult to fail with
            // the cancelled exception.
            this.pendingError = new EmlPinCancelledException(context.getString(R.string.emlSdkErrorPinCancelled));
            this.failed = true;
        }

        @Override
        public void flagFailure() {
            this.failed = true;
        }

        @Override
        public Completable startPinEntry(Activity activity, DisplayEntity display, String cid, String eaid, String processor) {
            // PinActivity is started on subscription, not when this method is called, so each
            // subscription starts another activity.
            return resetCompletion()
                    .doOnSubscribe(disposable -> {
                        Intent intent = new Intent(activity, PinActivity.class);
                        intent.putExtra("cid", cid);
                        intent.putExtra("eaid", eaid);
                        intent.putExtra("processor", processor);
                        intent.putExtra("accentColor", getAccentColor(display, activity));
                        activity.startActivity(intent);
                    });
        }

        @Override
        public Single<Integer> initiatePin(String cid, String eaid, String processor) {
            // Stores the returned operationId before mapping to 4, so later encrypted requests
            // carry it.
            return execute(api.initiatePin(
                    new PinInitiateRequestModel(this.deviceInfoProvider.getDeviceId()),
                    cid, eaid, processor))
                    .doOnError(this::recordError)
                    .doOnSuccess(pinInitiateResponseModel -> operationId = pinInitiateResponseModel.getOperationId())
                    .map(pinInitiateResponseModel -> 4);
        }

        @Override
        public Single<Integer> verifyOtp(String cid, String eaid, String processor, String otp) {
            return encryptRequest(new OtpModel(otp))
                    .flatMap(otpModel -> execute(api.validatePin(otpModel, cid, eaid, processor)))
                    .doOnError(this::recordError)
                    .map(otpModel -> 5);
        }

        @Override
        public Single<Integer> submitPin(String cid, String eaid, String processor,
                                         String otp, String pin) {
            // Only a successful response sets completed. The Completable then finishes when
            // PinActivity is destroyed.
            return encryptRequest(new PinOtpModel(pin, otp))
                    .flatMap(data -> execute(api.executePin(data, cid, eaid, processor)))
                    .doOnError(this::recordError)
                    .doOnSuccess(voidResponse -> completed = true)
                    .map(voidResponse -> 2);
        }

        /**
         * Only unauthorized API errors become pendingError. Other errors reach just the caller of
         * the failing Single.
         */
        private void recordError(Throwable error) {
            if (error instanceof EmlApiException) {
                EmlApiException apiException = (EmlApiException) error;
                if (apiException.isUnauthorized()) {
                    this.pendingError = new EmlPinUnauthorizedException(apiException.getDescription());
                }
            }
        }

        /**
         * Each call reloads the certificate, generates a new key and IV, and reads operationId at
         * the moment the map runs. The public-key hash is sent as the signature field. Checked
         * crypto exceptions are wrapped in EmlPinEncryptionException. Work runs on the subscribe
         * scheduler and results arrive on the observe scheduler.
         */
        private Single<PinOperationRequestModel> encryptRequest(Object request) {
            return Single
                    .just(request)
                    .map(data -> {
                        try {
                            PublicKey publicKey = CryptoUtils.loadCertificate(context.getResources(), pinResourceId).getPublicKey();

                            byte[] aesKey = CryptoUtils.randomBytes(secureRandom, 128);
                            byte[] iv = CryptoUtils.randomBytes(secureRandom, 128);
                            byte[] dataEnc = CryptoUtils.encrypt(aesKey, iv, gson.toJson(data));

                            byte[] signature = CryptoUtils.publicKeyHash(publicKey);
                            byte[] aesKeyEnc = CryptoUtils.encryptKey(publicKey, aesKey);

                            return new PinOperationRequestModel(operationId, deviceInfoProvider.getDeviceId(),
                                    StringUtils.encode(dataEnc), StringUtils.encode(signature),
                                    StringUtils.encode(aesKeyEnc), "SHA256", StringUtils.encode(iv));
                        } catch (NoSuchAlgorithmException | InvalidKeyException |
                                InvalidAlgorithmParameterException | NoSuchPaddingException |
                                BadPaddingException | IllegalBlockSizeException e) {
                            String message = this.context.getString(R.string.emlSdkErrorPinUnknown);
                            throw new EmlPinEncryptionException(message, e);
                        }
                    })
                    .subscribeOn(subscribeScheduler)
                    .observeOn(observeScheduler);
        }
    }
}
