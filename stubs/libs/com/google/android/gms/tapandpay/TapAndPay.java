/*
 * STAND-IN for Google's TapAndPay API (play-services-tapandpay), which no public registry serves.
 * It holds only the members the card SDK (com.evvemex.sdk.GooglePayHelper) calls, and answers as a
 * phone without Google Pay would: its API client never connects (API_UNAVAILABLE), every query
 * reports "API not connected", and the wallet screens it is asked to open do not exist.
 */
package com.google.android.gms.tapandpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenStatus;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The TapAndPay calls of a GoogleApiClient built with {@link #TAP_AND_PAY_API}.
 */
public interface TapAndPay {
    /** Intent extra of a push-tokenize result: the wallet's id for the new token. */
    String EXTRA_ISSUER_TOKEN_ID = "extra_issuer_token_id";

    Api<Api.ApiOptions.NoOptions> TAP_AND_PAY_API = new Api<>("TapAndPay.API", new NoWalletClientBuilder(), new Api.ClientKey<NoWalletClient>());

    /** The calls, as a phone without Google Pay answers them. */
    TapAndPay TapAndPay = new NoWallet();

    PendingResult<StableHardwareIdResult> getStableHardwareId(GoogleApiClient client);

    PendingResult<GetActiveWalletIdResult> getActiveWalletId(GoogleApiClient client);

    PendingResult<GetTokenStatusResult> getTokenStatus(GoogleApiClient client, int tokenServiceProvider, String issuerTokenId);

    void createWallet(GoogleApiClient client, Activity activity, int requestCode);

    void pushTokenize(GoogleApiClient client, Activity activity, PushTokenizeRequest request, int requestCode);

    interface StableHardwareIdResult extends Result {
        String getStableHardwareId();
    }

    interface GetActiveWalletIdResult extends Result {
        String getActiveWalletId();
    }

    interface GetTokenStatusResult extends Result {
        TokenStatus getTokenStatus();
    }

    /** No wallet: queries fail with API_NOT_CONNECTED; wallet screens are asked for and not found. */
    final class NoWallet implements TapAndPay {
        private static final Status NOT_CONNECTED = new Status(CommonStatusCodes.API_NOT_CONNECTED, "Google Pay is not available");

        @Override
        public PendingResult<StableHardwareIdResult> getStableHardwareId(GoogleApiClient client) {
            // The result is already complete on return and the client and arguments are ignored,
            // as in the two methods below, whereas Google's call sends the query through the
            // connected client to Play services and completes later.
            return new Immediate<StableHardwareIdResult>(new StableHardwareIdResult() {
                @Override public String getStableHardwareId() { return null; }
                @Override public Status getStatus() { return NOT_CONNECTED; }
            });
        }

        @Override
        public PendingResult<GetActiveWalletIdResult> getActiveWalletId(GoogleApiClient client) {
            return new Immediate<GetActiveWalletIdResult>(new GetActiveWalletIdResult() {
                @Override public String getActiveWalletId() { return null; }
                @Override public Status getStatus() { return NOT_CONNECTED; }
            });
        }

        @Override
        public PendingResult<GetTokenStatusResult> getTokenStatus(GoogleApiClient client, int tokenServiceProvider, String issuerTokenId) {
            return new Immediate<GetTokenStatusResult>(new GetTokenStatusResult() {
                @Override public TokenStatus getTokenStatus() { return null; }
                @Override public Status getStatus() { return NOT_CONNECTED; }
            });
        }

        /** Asks for the wallet's setup screen; without Google Pay none answers (ActivityNotFoundException). */
        @Override
        public void createWallet(GoogleApiClient client, Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent("com.google.android.gms.tapandpay.CREATE_WALLET").setPackage("com.google.android.gms"), requestCode);
        }

        /** Asks for the wallet's add-card screen; without Google Pay none answers (ActivityNotFoundException). */
        @Override
        public void pushTokenize(GoogleApiClient client, Activity activity, PushTokenizeRequest request, int requestCode) {
            // The request is not attached to the Intent, while Google's pushTokenize passes its
            // card data to the wallet.
            activity.startActivityForResult(new Intent("com.google.android.gms.tapandpay.PUSH_TOKENIZE").setPackage("com.google.android.gms"), requestCode);
        }
    }

    /** A result that is already there. */
    final class Immediate<R extends Result> extends PendingResult<R> {
        private final R result;
        private boolean canceled;

        Immediate(R result) {
            this.result = result;
        }

        /**
         * Returns at once and ignores any timeout; Google's await blocks until the result arrives.
         */
        @Override public R await() { return result; }
        @Override public R await(long time, TimeUnit unit) { return result; }
        @Override public void cancel() { canceled = true; }
        @Override public boolean isCanceled() { return canceled; }
        /**
         * Runs the callback at once on the calling thread, where Google's PendingResult delivers
         * it later on the client's looper, by default the main thread.
         */
        @Override public void setResultCallback(ResultCallback<? super R> callback) { if (!canceled) callback.onResult(result); }
        @Override public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) { setResultCallback(callback); }
    }

    /** Builds the API's client for GoogleApiClient. */
    final class NoWalletClientBuilder extends Api.AbstractClientBuilder<NoWalletClient, Api.ApiOptions.NoOptions> {
        @Override
        public NoWalletClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                          GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
            return new NoWalletClient();
        }
    }

    /** The API's client: its connection attempt reports API_UNAVAILABLE. */
    final class NoWalletClient implements Api.Client {
        @Override public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) { callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.API_UNAVAILABLE)); }
        @Override public void disconnect(String reason) { }
        @Override public void disconnect() { }
        @Override public boolean isConnected() { return false; }
        @Override public boolean isConnecting() { return false; }
        @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
        @Override public boolean requiresSignIn() { return false; }
        @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { }
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return false; }
        @Override public boolean providesSignIn() { return false; }
        @Override public Intent getSignInIntent() { return null; }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
        @Override public String getEndpointPackageName() { return "com.google.android.gms"; }
        @Override public int getMinApkVersion() { return 0; }
        @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
        @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
        @Override public String getLastDisconnectMessage() { return null; }
    }
}
