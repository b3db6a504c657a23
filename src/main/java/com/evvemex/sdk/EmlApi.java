/*
 * Declares the HTTP endpoints the SDK calls, as a Retrofit interface whose methods return RxJava
 * types. Paths are relative to the base URL of whatever Retrofit instance builds it.
 * Account-scoped calls pass the customer id, enterprise account id and processor as the cid, eaid
 * and p query parameters, while config, login, reset, claim and the device calls send none of
 * them. All methods except deleteDevice wrap the body in Response, so callers can read status
 * codes and error bodies themselves.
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
import com.evvemex.sdk.model.DeviceIdRequestModel;
import com.evvemex.sdk.model.DipRequestModelAu;
import com.evvemex.sdk.model.DipRequestModelUs;
import com.evvemex.sdk.model.DipResponseModel;
import com.evvemex.sdk.model.LoginRequestModel;
import com.evvemex.sdk.model.LoginResponseModel;
import com.evvemex.sdk.model.PinCheckResponseModel;
import com.evvemex.sdk.model.PinInitiateRequestModel;
import com.evvemex.sdk.model.PinInitiateResponseModel;
import com.evvemex.sdk.model.PinOperationRequestModel;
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
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

interface EmlApi {
    @GET("config")
    Single<Response<ConfigModel>> getConfig();

    @POST("login")
    Single<Response<LoginResponseModel>> login(@Body LoginRequestModel request);

    @POST("account/reset")
    Single<Response<ResetPasswordResponseModel>> resetPassword(@Body ResetPasswordRequestModel request);

    @POST("account/claim")
    Single<Response<ClaimResponseModel>> claimAccount(@Body ClaimRequestModel request);

    @GET("account/status")
    Single<Response<AccountSummaryModel>> getAccountStatus(@Query("cid") String customerId, @Query("eaid") String enterpriseAccountId, @Query("p") String processor);

    @POST("account/activate")
    Single<Response<ResponseErrorModel>> activateAccount(@Body ActivateRequestModel request, @Query("cid") String customerId, @Query("eaid") String enterpriseAccountId, @Query("p") String processor);

    @POST("account/deactivate")
    Single<Response<ResponseErrorModel>> deactivateAccount(@Body DeactivateRequestModel request, @Query("cid") String customerId, @Query("eaid") String enterpriseAccountId, @Query("p") String processor);

    /**
     * The platform=android query is fixed in the path; Retrofit appends the cid, eaid and p
     * parameters after it.
     */
    @GET("account/tokens?platform=android")
    Single<Response<WalletReferencesResponseModel>> getWalletReferences(@Query("cid") String customerId, @Query("eaid") String enterpriseAccountId, @Query("p") String processor);

    @GET("account/token")
    Single<Response<TokenModel>> getToken(@Query("wallet") String wallet, @Query("cid") String customerId, @Query("eaid") String enterpriseAccountId, @Query("p") String processor);

    /**
     * Retrofit turns the Date values into query strings through its string converter, falling back
     * to toString(); offset and limit choose the page of history returned.
     */
    @GET("transaction/history")
    Single<Response<TransactionsResponseModel>> getTransactionHistory(@Query("startDate") Date startDate, @Query("endDate") Date endDate, @Query("offset") int offset, @Query("limit") int limit, @Query("cid") String customerId, @Query("eaid") String enterpriseAccountId, @Query("p") String processor);

    /**
     * The two flags are sent as true or false query values.
     */
    @GET("account/details")
    Single<Response<AccountDetailsModel>> getAccountDetails(@Query("withClient") boolean withClient, @Query("withFreeText") boolean withFreeText, @Query("cid") String customerId, @Query("eaid") String enterpriseAccountId, @Query("p") String processor);

    @POST("account/device")
    Single<Response<ResponseErrorModel>> registerDevice(@Body DeviceIdModel request);

    /**
     * Returns a Completable, so the caller sees no body or status; with the RxJava call adapter a
     * non-2xx reply arrives as an error.
     */
    @DELETE("account/device")
    Completable deleteDevice();

    /**
     * Both DIP methods post to the same path and differ only in body type; DipControllerImpl picks
     * the Au variant for processor "au" and this one otherwise.
     */
    @POST("account/dip")
    Single<Response<DipResponseModel>> getAccountDipUs(@Body DipRequestModelUs request, @Query("cid") String customerId, @Query("eaid") String enterpriseAccountId, @Query("p") String processor);

    @POST("account/dip")
    Single<Response<DipResponseModel>> getAccountDipAu(@Body DipRequestModelAu request, @Query("cid") String customerId, @Query("eaid") String enterpriseAccountId, @Query("p") String processor);

    /**
     * The four PIN calls share the pin path prefix; check sends a device id body and initiate
     * returns its own response model, while validate and execute share one request type.
     */
    @POST("account/pin/validate")
    Single<Response<ResponseErrorModel>> validatePin(@Body PinOperationRequestModel request, @Query("cid") String customerId, @Query("eaid") String enterpriseAccountId, @Query("p") String processor);

    @POST("account/pin/check")
    Single<Response<PinCheckResponseModel>> checkPin(@Body DeviceIdRequestModel request, @Query("cid") String customerId, @Query("eaid") String enterpriseAccountId, @Query("p") String processor);

    @POST("account/pin/initiate")
    Single<Response<PinInitiateResponseModel>> initiatePin(@Body PinInitiateRequestModel request, @Query("cid") String customerId, @Query("eaid") String enterpriseAccountId, @Query("p") String processor);

    @POST("account/pin/execute")
    Single<Response<ResponseErrorModel>> executePin(@Body PinOperationRequestModel request, @Query("cid") String customerId, @Query("eaid") String enterpriseAccountId, @Query("p") String processor);
}
