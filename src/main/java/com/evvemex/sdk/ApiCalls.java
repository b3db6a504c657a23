/*
 * Turns each EmlApi method into a value that can be run later against whichever EmlApi it is
 * given. The factories capture their arguments and return a Call, or a CompletableCall for
 * deleteDevice. BaseApiController.request runs it inside Single.defer or Completable.defer, so the
 * HTTP method is invoked only on subscribe, and again on each subscription.
 */
package com.evvemex.sdk;

import com.evvemex.sdk.model.AccountDetailsModel;
import com.evvemex.sdk.model.AccountSummaryModel;
import com.evvemex.sdk.model.ActivateRequestModel;
import com.evvemex.sdk.model.ClaimRequestModel;
import com.evvemex.sdk.model.ClaimResponseModel;
import com.evvemex.sdk.model.ConfigModel;
import com.evvemex.sdk.model.DeactivateRequestModel;
import com.evvemex.sdk.model.DeviceIdModel;
import com.evvemex.sdk.model.LoginRequestModel;
import com.evvemex.sdk.model.LoginResponseModel;
import com.evvemex.sdk.model.ResetPasswordRequestModel;
import com.evvemex.sdk.model.ResetPasswordResponseModel;
import com.evvemex.sdk.model.ResponseErrorModel;
import com.evvemex.sdk.model.TokenModel;
import com.evvemex.sdk.model.TransactionsResponseModel;
import com.evvemex.sdk.model.WalletReferencesResponseModel;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Date;

import retrofit2.Response;

/**
 * The EmlApi calls that BaseApiController.request runs, one factory per EmlApi method, with the
 * same arguments.
 */
final class ApiCalls {
    /**
     * Only the static factories are used; no instance is made.
     */
    private ApiCalls() {
    }

    /**
     * One EmlApi call whose reply is wrapped in Response.
     */
    interface Call<T> {
        /**
         * Keeping the Response wrapper keeps the HTTP status, so BaseApiController.execute can
         * unwrap the body or turn a non-2xx reply into an error.
         */
        Single<Response<T>> on(EmlApi api);
    }

    /**
     * One EmlApi call that only completes or fails.
     */
    interface CompletableCall {
        /**
         * With no Response to unwrap, failures of these calls go through the executor's mapError
         * instead.
         */
        Completable on(EmlApi api);
    }

    static Call<ConfigModel> getConfig() {
        // getConfig takes no arguments, so the method reference itself fits Call.
        return EmlApi::getConfig;
    }

    static Call<LoginResponseModel> login(LoginRequestModel request) {
        return api -> api.login(request);
    }

    static Call<ResetPasswordResponseModel> resetPassword(ResetPasswordRequestModel request) {
        return api -> api.resetPassword(request);
    }

    static Call<ClaimResponseModel> claimAccount(ClaimRequestModel request) {
        return api -> api.claimAccount(request);
    }

    static Call<AccountSummaryModel> getAccountStatus(String cid, String eaid, String processor) {
        return api -> api.getAccountStatus(cid, eaid, processor);
    }

    static Call<ResponseErrorModel> activateAccount(ActivateRequestModel request, String cid, String eaid, String processor) {
        return api -> api.activateAccount(request, cid, eaid, processor);
    }

    static Call<ResponseErrorModel> deactivateAccount(DeactivateRequestModel request, String cid, String eaid, String processor) {
        return api -> api.deactivateAccount(request, cid, eaid, processor);
    }

    static Call<WalletReferencesResponseModel> getWalletReferences(String cid, String eaid, String processor) {
        return api -> api.getWalletReferences(cid, eaid, processor);
    }

    static Call<TokenModel> getToken(String wallet, String cid, String eaid, String processor) {
        return api -> api.getToken(wallet, cid, eaid, processor);
    }

    /**
     * The dates, offset and limit are passed on as given; no paging arithmetic happens here.
     */
    static Call<TransactionsResponseModel> getTransactionHistory(Date start, Date end, int offset, int limit, String cid, String eaid, String processor) {
        return api -> api.getTransactionHistory(start, end, offset, limit, cid, eaid, processor);
    }

    static Call<AccountDetailsModel> getAccountDetails(boolean withClient, boolean withFreeText, String cid, String eaid, String processor) {
        return api -> api.getAccountDetails(withClient, withFreeText, cid, eaid, processor);
    }

    static Call<ResponseErrorModel> registerDevice(DeviceIdModel request) {
        return api -> api.registerDevice(request);
    }

    static CompletableCall deleteDevice() {
        // deleteDevice returns a Completable, which makes this the one CompletableCall factory
        // here.
        return EmlApi::deleteDevice;
    }
}
