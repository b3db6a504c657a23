package au.com.dravalix.dravalix.core.network;

import au.com.dravalix.dravalix.core.data.SharedPrefManager;
import au.com.dravalix.dravalix.core.model.bank.Credential;
import au.com.dravalix.dravalix.core.network.deserializer.CredentialsDeserializer;
import au.com.dravalix.dravalix.core.network.interceptor.AuthErrorInterceptor;
import au.com.dravalix.dravalix.core.network.interceptor.DeviceInfoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients for {@link RxApiInterface}. Every call site makes a new ApiClient,
 * so the clients share one OkHttp connection pool.
 * <ul>
 *   <li>{@link #getApiInterface()}: no token (sign-up, the sign-in token, passcode reset);</li>
 *   <li>{@link #getSecuredApiInterface()}: sends the app token from SharedPrefManager as a
 *   bearer token; a 401 logs the user out ({@link AuthErrorInterceptor});</li>
 *   <li>{@link #getBankApiInterface()}: like the plain one, with Gson reading bank credentials
 *   through {@link CredentialsDeserializer}.</li>
 * </ul>
 * The server address is the one setting {@link #BASE_URL_PROPERTY}. The sign-in token call names
 * its own absolute host ({@link #TOKEN_HOST}); it is sent to that same address.
 */
public class ApiClient {

    /** System property holding the API base URL (ends in "/"); runs and tests point it here. */
    public static final String BASE_URL_PROPERTY = "dravalix.api.baseUrl";
    /** The address used when the property is not set: this machine's loopback. */
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";
    /** The sign-in service host that RxApiInterface.generateAccessToken names. */
    static final String TOKEN_HOST = "login.microsoftonline.com";

    private static final OkHttpClient BASE_CLIENT = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                Request request = chain.request();
                if (!TOKEN_HOST.equals(request.url().host())) return chain.proceed(request);
                HttpUrl base = HttpUrl.get(getBaseUrl());
                HttpUrl url = request.url().newBuilder()
                        .scheme(base.scheme()).host(base.host()).port(base.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            })
            .addInterceptor(new DeviceInfoInterceptor())
            .build();

    /** The configured base URL, {@link #DEFAULT_BASE_URL} when none is set. */
    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    public RxApiInterface getApiInterface() {
        return create(BASE_CLIENT, new Gson());
    }

    public RxApiInterface getSecuredApiInterface() {
        OkHttpClient client = BASE_CLIENT.newBuilder()
                .addInterceptor(chain -> {
                    String token = SharedPrefManager.Companion.getInstance().getAppToken();
                    Request request = chain.request();
                    if (token == null) return chain.proceed(request);
                    return chain.proceed(request.newBuilder()
                            .header("Authorization", "Bearer " + token).build());
                })
                .addInterceptor(new AuthErrorInterceptor())
                .build();
        return create(client, new Gson());
    }

    public RxApiInterface getBankApiInterface() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Credential.class, new CredentialsDeserializer())
                .create();
        return create(BASE_CLIENT, gson);
    }

    private static RxApiInterface create(OkHttpClient client, Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(RxApiInterface.class);
    }
}
