/*
 * Checks through a GoogleApiClient with the TapAndPay API whether the device wallet is usable and
 * whether any known card reference already exists as a token, and launches GoogleApiHelperActivity
 * flows for error resolution, wallet setup and adding a card. checkWallets starts the chain:
 * connect or reuse the client, then onConnected fetches the active wallet ID, then token statuses,
 * ending in a delivered integer or a notified error. Failures store a resolution IntentSender or
 * an error code that startWalletFlow later turns into an intent. Lifecycle callbacks track the
 * activities flows launch from and keep suppressResult across helper recreation.
 */
package com.evvemex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evvemex.sdk.entity.AddressEntity;
import com.evvemex.sdk.exception.EmlPayException;
import com.evvemex.sdk.model.ClientModel;
import com.evvemex.sdk.model.TokenModel;
import com.evvemex.sdk.model.WalletReferenceModel;
import com.evvemex.sdk.util.ActivityLifecycleAdapter;
import com.evvemex.sdk.util.StringUtils;
import com.evvemex.sdk.util.WalletRequestBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.identity.intents.model.UserAddress;
import com.google.android.gms.tapandpay.TapAndPay;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenStatus;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.SingleSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registered as both connection callback and failure listener of its own client, so connection
 * events drive the wallet check chain.
 */
class GooglePayHelper extends WalletRequestHandler implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private final GoogleApiClient googleApiClient;
    private final GoogleApiAvailability googleApiAvailability;
    private final Scheduler scheduler;
    private final TapAndPay tapAndPay;
    private final WalletRequestBuilders requestBuilders;
    /**
     * Last resumed activity that is not a helper activity. It is volatile because lifecycle
     * callbacks write it while awaitActivity reads it from the polling scheduler.
     */
    volatile Activity resumedActivity;
    /**
     * Activity picked by awaitActivity to launch flows from. It is kept until that activity is
     * destroyed, and stopping it disconnects the client.
     */
    private volatile Activity pendingActivity;
    /**
     * Set when a connection or wallet failure offers a resolution. startWalletFlow(3) checks it
     * before resolutionErrorCode, and handleResolutionResult clears both.
     */
    private IntentSender resolutionIntentSender;
    /**
     * Set only when a connection failure has no resolution, so startWalletFlow(3) can build an
     * error intent from the code.
     */
    private Integer resolutionErrorCode;

    GooglePayHelper(Context context, GoogleApiClient googleApiClient, TapAndPay tapAndPay, final ProviderListener listener, Scheduler scheduler, WalletRequestBuilders requestBuilders, final GoogleApiAvailability googleApiAvailability, Handler handler) {
        super(1, context, listener, handler);

        this.googleApiClient = googleApiClient;
        this.tapAndPay = tapAndPay;
        this.scheduler = scheduler;
        this.requestBuilders = requestBuilders;
        this.googleApiAvailability = googleApiAvailability;

        // Without these registrations onConnected and onConnectionFailed never run, and
        // checkWallets would never complete its result.
        this.googleApiClient.registerConnectionCallbacks(this);
        this.googleApiClient.registerConnectionFailedListener(this);

        // The context must be the Application itself, otherwise this cast throws
        // ClassCastException.
        Application application = (Application) context;
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each helper creation, including recreation, is wired back to this instance, and
                // suppressResult is restored from the value stored in onActivitySaveInstanceState.
                if (isHelperActivity(activity)) {
                    ((GoogleApiHelperActivity) activity).attach(GooglePayHelper.this, listener, googleApiAvailability);
                    if (savedInstanceState != null) {
                        suppressResult = savedInstanceState.getBoolean("com.evvemex.sdk.GooglePayHelper.pendingResult");
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Helper activities are skipped so awaitActivity never launches a flow from the
                // helper itself.
                if (!isHelperActivity(activity)) {
                    resumedActivity = activity;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Any pause clears the field, including a helper's pause, and a helper resuming
                // does not set it again, so it stays null while a helper is in front.
                resumedActivity = null;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                super.onActivitySaveInstanceState(activity, outState);

                if (isHelperActivity(activity)) {
                    outState.putBoolean("com.evvemex.sdk.GooglePayHelper.pendingResult", suppressResult);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clearing it lets awaitActivity fall back to resumedActivity instead of returning
                // a destroyed activity.
                if (isPendingActivity(activity)) {
                    pendingActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Only stopping the pending activity disconnects, and only when connected or
                // connecting. A later checkWallets or handleResolutionResult reconnects.
                if (isPendingActivity(activity) && (googleApiClient.isConnected() || googleApiClient.isConnecting())) {
                    googleApiClient.disconnect();
                }
            }
        });
    }

    private void checkExistingTokens() {
        // With no references the result is 1 at once. Otherwise every reference's status is
        // queried, and any() emits true as soon as one is found: references [a, b] with only b
        // found give 3, none found gives 1.
        if (this.references.isEmpty()) {
            logInfo("Ready");
            deliverResult(1);
        } else {
            logInfo("Checking existing " + this.references.size() + " tokens");
            Flowable
                    .fromIterable(this.references)
                    .flatMapSingle(this::checkTokenStatus)
                    .any(b -> b)
                    .subscribe(b -> {
                        if (b)
                            deliverResult(3);
                        else
                            deliverResult(1);
                    });
        }
    }

    private void connectClient() {
        // The guard keeps connect from being issued again while a connection is live or in
        // progress.
        if (!this.googleApiClient.isConnected() && !this.googleApiClient.isConnecting()) {
            this.googleApiClient.connect();
        }
    }

    private void fetchHardwareId() {
        // The hardware ID is only logged, and nothing waits on this call.
        if (isEnabled()) {
            this.tapAndPay.getStableHardwareId(this.googleApiClient)
                    .setResultCallback(result -> logInfo("Hardware ID: " + result.getStableHardwareId()));
        }
    }

    /**
     * Polls every 50 ms from time zero on the given scheduler, choosing pendingActivity (1) over
     * resumedActivity (2) and dropping ticks where both are null. The field is read again in
     * fromCallable, and a null there gives an empty Maybe, so the tick is skipped. No timeout
     * applies: it waits until a non-helper activity appears, then stores it as pendingActivity.
     */
    Single<Activity> awaitActivity() {
        // Polls until a non-helper activity is available, preferring the pending one
        return Observable
                .interval(0, 50, TimeUnit.MILLISECONDS, this.scheduler)
                .map(l -> this.pendingActivity != null
                        ? 1
                        : this.resumedActivity != null
                        ? 2
                        : 0)
                .filter(integer -> integer > 0)
                .flatMapMaybe(integer -> Maybe.fromCallable(() -> integer == 1
                        ? this.pendingActivity
                        : this.resumedActivity))
                .filter(activity -> !isHelperActivity(activity))
                .take(1)
                .singleOrError()
                .doOnSuccess(activity -> this.pendingActivity = activity);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Every connection, including reconnects after a resolution, runs the wallet check again.
        fetchActiveWalletId();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        int errorCode = connectionResult.getErrorCode();
        String message = connectionResult.getErrorMessage();
        // API_UNAVAILABLE counts as a plain unavailable outcome with result 0, not an error.
        if (errorCode == ConnectionResult.API_UNAVAILABLE) {
            logInfo("Unavailable");
            deliverResult(0);
        } else {
            logError("Connection error: " + this.googleApiAvailability.getErrorString(errorCode));

            EmlPayException error;
            // With a resolution, its IntentSender is kept for startWalletFlow(3) and the error
            // carries code 3 with the resolve label.
            if (connectionResult.hasResolution()) {
                this.resolutionIntentSender = connectionResult
                        .getResolution()
                        .getIntentSender();

                // The connection's own message wins, and the generic unknown text is used only
                // when it is null.
                if (message == null)
                    message = this.context.getString(R.string.emlSdkErrorGoogleUnknown);
                error = EmlPayException.google(
                        message,
                        3,
                        context.getString(R.string.emlSdkResolve));

            } else {
                this.resolutionErrorCode = errorCode;

                int titleId, subTitleId;
                // Maps the failure to title and button strings. For example SERVICE_DISABLED gives
                // emlSdkErrorGoogleEnable with emlSdkEnable, and any unlisted code gives the
                // unknown title with emlSdkDetails.
                switch (errorCode) {
                    case ConnectionResult.SERVICE_MISSING:
                        titleId = R.string.emlSdkErrorGoogleInstall;
                        subTitleId = R.string.emlSdkInstall;
                        break;
                    case ConnectionResult.SERVICE_DISABLED:
                        titleId = R.string.emlSdkErrorGoogleEnable;
                        subTitleId = R.string.emlSdkEnable;
                        break;
                    case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                        titleId = R.string.emlSdkErrorGoogleUpdate;
                        subTitleId = R.string.emlSdkUpdate;
                        break;
                    default:
                        titleId = R.string.emlSdkErrorGoogleUnknown;
                        subTitleId = R.string.emlSdkDetails;
                        break;
                }

                // The chosen title is shown only when the connection gave no message of its own.
                if (message == null)
                    message = this.context.getString(titleId);
                error = EmlPayException.google(
                        message,
                        3,
                        context.getString(subTitleId));
            }

            notifyError(error);
        }
    }

    /**
     * The client gets only the TapAndPay API. The computation scheduler drives awaitActivity
     * polling, and the main-looper handler is passed to the superclass.
     */
    static GooglePayHelper create(Context context, final ProviderListener listener) {
        GoogleApiClient client = new GoogleApiClient.Builder(context)
                .addApi(TapAndPay.TAP_AND_PAY_API)
                .build();

        return new GooglePayHelper(context, client, TapAndPay.TapAndPay, listener,
                Schedulers.computation(), new WalletRequestBuilders(),
                GoogleApiAvailability.getInstance(), new Handler(Looper.getMainLooper()));
    }

    private boolean isPendingActivity(Activity activity) {
        // The null check keeps a null argument from matching when nothing is pending.
        return this.pendingActivity != null && this.pendingActivity == activity;
    }

    private boolean isHelperActivity(Activity activity) {
        return activity instanceof GoogleApiHelperActivity;
    }

    /**
     * On success it logs the wallet ID, then checks tokens and fetches the hardware ID. A failure
     * becomes one of three errors, and only the resolution branch stores state for
     * startWalletFlow.
     */
    private void fetchActiveWalletId() {
        tapAndPay
                .getActiveWalletId(this.googleApiClient)
                .setResultCallback(result -> {
                    Status status = result.getStatus();
                    if (status.isSuccess()) {
                        logInfo("Wallet ID: " + result.getActiveWalletId());
                        checkExistingTokens();
                        fetchHardwareId();
                    } else {
                        int code = status.getStatusCode();
                        EmlPayException error;
                        // This branch gives code 2 with the setup label, which matches
                        // startWalletFlow(2) opening the wallet setup intent.
                        if (code == 15002) {
                            logInfo("No active wallet");
                            error = EmlPayException
                                    .google(context.getString(R.string.emlSdkErrorGoogleSetup),
                                            2, context.getString(R.string.emlSdkSetup));
                        } else if (status.hasResolution()) {
                            logInfo("Wallet error code has resolution: " + code);

                            String errorMessage = status.getStatusMessage();

                            // Stored so startWalletFlow(3) launches this resolution.
                            this.resolutionIntentSender = status
                                    .getResolution()
                                    .getIntentSender();

                            if (errorMessage == null)
                                errorMessage = this.context.getString(R.string.emlSdkErrorGoogleUnknown);
                            error = EmlPayException
                                    .google(errorMessage,
                                            3,
                                            context.getString(R.string.emlSdkResolve));
                        } else {
                            // No resolution state is stored here, so the error only reports the
                            // raw status code.
                            String message = "Wallet error code: " + code;
                            logError(message);
                            error = EmlPayException
                                    .googleUnavailable(context.getString(R.string.emlSdkErrorGoogleUnavailable), message);
                        }

                        notifyError(error);
                    }
                });
    }

    @Override
    public Single<Integer> checkWallets(List<WalletReferenceModel> references) {
        // The result subject is created before any connection work, so later callbacks have
        // somewhere to deliver. If a connect is already in progress, connectClient does nothing
        // and that connection's onConnected performs the fetch.
        Single<Integer> result = super.checkWallets(references);
        if (this.googleApiClient.isConnected())
            fetchActiveWalletId();
        else
            connectClient();
        return result;
    }

    /**
     * Clears all resolution state and suppressResult. Both OK and cancelled retry the check: fetch
     * if connected, connect if idle, or wait for onConnected if connecting. Any other result code
     * gives an error.
     */
    void handleResolutionResult(int resultCode) {
        this.resolutionIntentSender = null;
        this.resolutionErrorCode = null;
        this.suppressResult = false;
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
            case Activity.RESULT_OK:
                if (this.googleApiClient.isConnected()) {
                    fetchActiveWalletId();
                } else if (!this.googleApiClient.isConnecting()) {
                    this.googleApiClient.connect();
                }
                break;
            default:
                notifyError(EmlPayException.googleUnavailable(context.getString(R.string.emlSdkErrorGoogleUnknown), "Resolution result code: " + resultCode));
        }
    }

    /**
     * Turns the callback into a Single through a SingleSubject that never errors. Any successful
     * status counts as found whatever the token state, and a failed status gives false, so the
     * any() in checkExistingTokens cannot fail here.
     */
    private Single<Boolean> checkTokenStatus(final WalletReferenceModel reference) {
        SingleSubject<Boolean> subject = SingleSubject.create();
        tapAndPay
                .getTokenStatus(this.googleApiClient,
                        3, reference.getReference())
                .setResultCallback(result1 -> {
                    if (result1.getStatus().isSuccess()) {
                        TokenStatus tokenStatus = result1.getTokenStatus();
                        // States not listed log nothing but still count as found.
                        switch (tokenStatus.getTokenState()) {
                            case 2:
                                logInfo("Ready, existing card pending");
                                break;
                            case 4:
                                logInfo("Ready, existing card suspended");
                                break;
                            case 3:
                                logInfo("Ready, existing card needs ID");
                                break;
                            case 5:
                                logInfo("Ready, existing card " + (tokenStatus.isSelected() ? "" : "not ") + "selected");
                                break;
                        }

                        subject.onSuccess(true);
                    } else {
                        logInfo("Ready, existing card not found");
                        subject.onSuccess(false);
                    }
                });
        return subject;
    }

    @Override
    public Single<Integer> startWalletFlow(int extraOperationId) {
        // After an activity is available, operation 3 prefers the stored resolution sender over
        // the stored error code, and operation 2 opens wallet setup. Operation 3 with neither
        // stored, or any other operation, notifies the unknown error instead.
        Single<Integer> result = super.createResultSubject();
        awaitActivity()
                .subscribe(activity -> {
                    Intent intent = null;
                    if (extraOperationId == 3 && this.resolutionIntentSender != null)
                        intent = GoogleApiHelperActivity.createResolutionIntent(this.context, this.resolutionIntentSender);
                    else if (extraOperationId == 3 && this.resolutionErrorCode != null)
                        intent = GoogleApiHelperActivity.createErrorIntent(context, this.resolutionErrorCode);
                    else if (extraOperationId == 2)
                        intent = GoogleApiHelperActivity.createWalletSetupIntent(this.context);

                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        activity.startActivity(intent);
                        // Set only after a helper actually starts. handleResolutionResult and
                        // handleAddCardResult clear it.
                        this.suppressResult = true;
                    } else {
                        notifyError(EmlPayException.google(context.getString(R.string.emlSdkErrorGoogleUnknown)));
                    }
                });
        return result;
    }

    void createWallet(Activity activity) {
        // The result of wallet creation goes to the given activity under request code 4.
        this.tapAndPay.createWallet(this.googleApiClient, activity, 4);
    }

    @Override
    public Single<Integer> addCardToWallet(TokenModel token) {
        // Uses the secondary subject, so the outcome arrives through deliverSecondaryResult or
        // deliverError in handleAddCardResult, not through the main result.
        Single<Integer> result = createSecondarySubject();
        awaitActivity()
                .subscribe(activity -> {
                    Intent intent = GoogleApiHelperActivity.createTokenizeIntent(this.context, token);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    activity.startActivity(intent);
                });
        return result;
    }

    void pushTokenize(Activity activity, TokenModel tokenModel) {
        // Set before the tokenize screen opens, and cleared again in handleAddCardResult.
        this.suppressResult = true;

        PushTokenizeRequest request = requestBuilders.pushTokenizeRequestBuilder()
                .setNetwork(3)
                .setTokenServiceProvider(3)
                .setOpaquePaymentCard(tokenModel.getToken().getBytes())
                .setLastDigits(tokenModel.getPanLastFour())
                .setUserAddress(buildUserAddress(tokenModel.getClient()))
                .setDisplayName(tokenModel.getDisplayName())
                .build();
        // The result returns to the given activity under request code 2.
        this.tapAndPay.pushTokenize(this.googleApiClient, activity, request, 2);
    }

    void handleAddCardResult(int resultCode, Intent data) {
        this.suppressResult = false;
        // On RESULT_OK, data must not be null because getStringExtra is called on it. OK gives 3,
        // cancelled gives 2, and any other code gives an error.
        if (resultCode == Activity.RESULT_OK) {
            logInfo("Add card success");

            String identifier = data.getStringExtra(TapAndPay.EXTRA_ISSUER_TOKEN_ID);
            if (identifier != null)
                logInfo("Card reference: " + identifier);

            deliverSecondaryResult(3);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            logInfo("Add card cancelled");
            deliverSecondaryResult(2);
        } else {
            logError("Add card error code: " + resultCode);
            deliverError(EmlPayException
                    .google(context.getString(R.string.emlSdkErrorGoogleAdding)));
        }
    }

    /**
     * Address fields are set only when the client has an address, while name and phone are always
     * set. The phone falls back to the mobile number when it is empty: phone "" with mobile "0400"
     * gives "0400".
     */
    private UserAddress buildUserAddress(ClientModel clientModel) {
        AddressEntity address = clientModel.getAddress();
        UserAddress.Builder builder = requestBuilders.userAddressBuilder();
        if (address != null) {
            builder
                    .setAddress1(address.getLine1())
                    .setAddress2(address.getLine2())
                    .setCountryCode(address.getCountry())
                    .setPostalCode(address.getPostCode())
                    .setLocality(address.getSuburb())
                    .setAdministrativeArea(address.getState());
        }
        return builder
                .setName(clientModel.getFirstName() + " " + clientModel.getLastName())
                .setPhoneNumber(StringUtils.isEmpty(clientModel.getPhoneNumber())
                        ? clientModel.getMobileNumber()
                        : clientModel.getPhoneNumber())
                .build();
    }
}
