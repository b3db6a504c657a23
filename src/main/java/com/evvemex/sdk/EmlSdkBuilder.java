/*
 * Gathers the SDK settings through chained setters and, in build, wires one object graph from
 * them. That graph holds an OkHttp client with a 1 MiB cache and the bearer-token interceptor, a
 * Retrofit EmlApi, io and main schedulers, session storage, the wallet providers and the
 * card-details and PIN controllers, all passed to EmlSdkImpl. Each setter returns the builder.
 * baseUrl must be set before build, since Retrofit needs it.
 */
package com.evvemex.sdk;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the card SDK: the issuer's base URL, the application key that card details are
 * encrypted for, the API version (2 selects the beta PIN certificate) and the wallets.
 */
public final class EmlSdkBuilder {
    private final Application application;
    private String baseUrl;
    private String appId;
    private String secretKey;
    /**
     * Stays 1 unless apiVersion is called.
     */
    private int apiVersion = 1;
    private String samsungMerchantId;
    private boolean loggingEnabled;

    public EmlSdkBuilder(Context context) {
        // Only the application context is kept, cast to Application.
        this.application = (Application) context.getApplicationContext();
    }

    /**
     * @param baseUrl the card issuer's API, ending in "/"
     */
    public EmlSdkBuilder baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public EmlSdkBuilder applicationKey(String appId, String secretKey) {
        this.appId = appId;
        this.secretKey = secretKey;
        return this;
    }

    public EmlSdkBuilder apiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
        return this;
    }

    /**
     * Enables Samsung Pay (provider 2) for this merchant; without it Samsung Pay calls fail as
     * unsupported.
     */
    public EmlSdkBuilder samsungPay(String merchantId) {
        this.samsungMerchantId = merchantId;
        return this;
    }

    public EmlSdkBuilder logging(boolean enabled) {
        this.loggingEnabled = enabled;
        return this;
    }

    public EmlSdk build() {
        final Gson gson = new Gson();
        final ProviderListener listener = new ProviderListener.Logcat(loggingEnabled);
        final SessionStorage storage = new SessionStorage.SharedPrefsSessionStorage(application);
        // The same AuthClient is the client's interceptor and goes into the session store, so
        // whatever token is set on it there is added to later requests.
        final AuthClient authClient = new AuthClient();
        // The HTTP cache is 1024 * 1024 = 1,048,576 bytes in an eml_sdk_http folder of the app's
        // cache directory; the cache object is also passed to the session store.
        final Cache cache = new Cache(new File(application.getCacheDir(), "eml_sdk_http"), 1024 * 1024);
        final OkHttpClient client = new OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(authClient)
                .build();
        // Retrofit builds EmlApi with Gson for bodies and the RxJava 2 adapter, which lets its
        // methods return Single and Completable.
        final EmlApi api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(EmlApi.class);
        final Scheduler io = Schedulers.io();
        final Scheduler main = AndroidSchedulers.mainThread();
        // One Gson instance serves the converter, the executor, the session store and the PIN
        // manager.
        final RequestExecutor executor = new RequestExecutor(gson);
        final DeviceInfoProvider deviceInfo = new DeviceInfoProvider.Stored(storage);
        final SessionStore session = new SessionStore.SessionStoreImpl(authClient, storage, cache, listener, gson);

        // Wallet providers are keyed by the provider numbers the EmlSdk methods take; each slot
        // holds either a working provider or an UnavailableProvider for that number.
        final Map<Integer, WalletOperations> providers = new HashMap<>();
        providers.put(1, isGooglePlayServicesAvailable()
                ? GooglePayHelper.create(application, listener)
                : new UnavailableProvider(1, application, true));
        providers.put(2, samsungMerchantId != null
                ? SamsungPayProvider.create(samsungMerchantId, application, listener)
                : new UnavailableProvider(2, application, false));

        final DipController dipController = new DipController.DipControllerImpl(application, api, io, main, executor,
                listener, appId, secretKey, new SecureRandom());
        final PinManager pinManager = PinManager.PinManagerImpl.create(application, api, io, main, executor, listener,
                deviceInfo, gson, apiVersion);
        return new EmlSdkImpl(api, apiVersion, io, main, executor, storage, session, providers, dipController,
                pinManager, listener, deviceInfo);
    }

    /**
     * Google Pay needs Google Play services; a phone without them (or an app whose manifest lacks
     * their version entry, which makes the check throw) gets an unavailable Google Pay.
     */
    private boolean isGooglePlayServicesAvailable() {
        try {
            // Any result other than SUCCESS, such as a Play services update being needed, counts
            // as unavailable.
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(application) == ConnectionResult.SUCCESS;
        } catch (RuntimeException e) {
            SdkLogger.logError("Google Play services check failed", e);
            return false;
        }
    }
}
