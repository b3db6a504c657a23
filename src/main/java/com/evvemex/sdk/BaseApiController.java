package com.evvemex.sdk;

import android.app.Activity;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.evvemex.sdk.entity.CardDisplayEntity;
import com.evvemex.sdk.entity.DisplayEntity;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import retrofit2.Response;

/**
 * Base of the parts that call the card issuer's API: runs calls on the subscribe (io) scheduler,
 * delivers on the observe (main) scheduler, and turns non-2xx replies into EmlApiException.
 */
abstract class BaseApiController {
    protected final EmlApi api;
    protected final Scheduler subscribeScheduler;
    protected final Scheduler observeScheduler;
    /** The same schedulers under the names DipController uses. */
    protected final Scheduler ioScheduler;
    protected final Scheduler mainScheduler;
    private final RequestExecutor requestExecutor;
    protected final ProviderListener logger;

    BaseApiController(EmlApi api, Scheduler subscribeScheduler, Scheduler observeScheduler, RequestExecutor requestExecutor, ProviderListener logger) {
        this.api = api;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.ioScheduler = subscribeScheduler;
        this.mainScheduler = observeScheduler;
        this.requestExecutor = requestExecutor;
        this.logger = logger;
    }

    <T> Single<T> request(ApiCalls.Call<T> call) {
        return execute(Single.defer(() -> call.on(api)));
    }

    Completable request(ApiCalls.CompletableCall call) {
        return Completable.defer(() -> call.on(api))
                .onErrorResumeNext(throwable -> Completable.error(requestExecutor.mapError(throwable)))
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler);
    }

    /**
     * The reply's body, or an EmlApiException for a non-2xx reply.
     */
    <T> Single<T> execute(Single<Response<T>> call) {
        return call
                .map(requestExecutor::unwrap)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler);
    }

    <T> Single<T> mapResponse(Single<Response<T>> call) {
        return execute(call);
    }

    /**
     * The host app's accent colour: the colour int, else the colour resource, else the
     * activity theme's colorAccent, else the SDK's default.
     */
    int getAccentColor(DisplayEntity display, Activity activity) {
        if (display != null && display.getAccentColor() != null) {
            return display.getAccentColor();
        }
        if (display != null && display.getAccentColorRes() != null) {
            return ContextCompat.getColor(activity, display.getAccentColorRes());
        }
        final TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return ContextCompat.getColor(activity, R.color.emlSdkAccent);
    }

    int resolveAccentColor(CardDisplayEntity cardDisplay, Activity activity) {
        return getAccentColor(cardDisplay, activity);
    }
}
