/*
 * Declares the app's HTTP API as a Retrofit service. Each abstract method maps one endpoint: the
 * annotation gives the HTTP verb and relative path, and Retrofit generates the implementation at
 * runtime. Calls return RxJava 2 Observables or Completables, which send nothing until subscribed
 * and send a fresh request on each subscription. Path segments come from @Path arguments, query
 * strings from @Query arguments, and request bodies from @Body objects serialized by the
 * configured converter. Methods share no state, and the interface enforces no order between calls
 * such as submitting application details, uploading bank statements and confirming an e-sign.
 */
package au.com.dravalix.dravalix.core.network;

import au.com.dravalix.dravalix.core.model.AccountDetails;
import au.com.dravalix.dravalix.core.model.AppOnBoardingLoginStatus;
import au.com.dravalix.dravalix.core.model.ApplyDefaults;
import au.com.dravalix.dravalix.core.model.BalanceOwing;
import au.com.dravalix.dravalix.core.model.CanWithdraw;
import au.com.dravalix.dravalix.core.model.ClearedPayments;
import au.com.dravalix.dravalix.core.model.CreateCard;
import au.com.dravalix.dravalix.core.model.CustomerAccess;
import au.com.dravalix.dravalix.core.model.CustomerDetails;
import au.com.dravalix.dravalix.core.model.DeleteCustomerRecipients;
import au.com.dravalix.dravalix.core.model.DisplayCustomerFeedbackResponse;
import au.com.dravalix.dravalix.core.model.FreedomContract;
import au.com.dravalix.dravalix.core.model.FreestyleContract;
import au.com.dravalix.dravalix.core.model.Frequency;
import au.com.dravalix.dravalix.core.model.InitialWithdrawDefaults;
import au.com.dravalix.dravalix.core.model.LastSchedulePayment;
import au.com.dravalix.dravalix.core.model.LoanCategory;
import au.com.dravalix.dravalix.core.model.LoanDetails;
import au.com.dravalix.dravalix.core.model.LoanHistory;
import au.com.dravalix.dravalix.core.model.LoanSummary;
import au.com.dravalix.dravalix.core.model.LookUpCollection;
import au.com.dravalix.dravalix.core.model.NextRepayment;
import au.com.dravalix.dravalix.core.model.PastRepayment;
import au.com.dravalix.dravalix.core.model.PayAnyoneTransfer;
import au.com.dravalix.dravalix.core.model.ProductDefaults;
import au.com.dravalix.dravalix.core.model.RecipientDetails;
import au.com.dravalix.dravalix.core.model.RefreshToken;
import au.com.dravalix.dravalix.core.model.Repayment;
import au.com.dravalix.dravalix.core.model.RepaymentSchedule;
import au.com.dravalix.dravalix.core.model.SaveFeedbackBody;
import au.com.dravalix.dravalix.core.model.Surcharge;
import au.com.dravalix.dravalix.core.model.TransactionDetails;
import au.com.dravalix.dravalix.core.model.TransferBody;
import au.com.dravalix.dravalix.core.model.TransferDailyLimit;
import au.com.dravalix.dravalix.core.model.VehicleDetails;
import au.com.dravalix.dravalix.core.model.apply.ApplicationResponse;
import au.com.dravalix.dravalix.core.model.apply.ChangeLOCLimit;
import au.com.dravalix.dravalix.core.model.apply.ESignResponse;
import au.com.dravalix.dravalix.core.model.apply.GetAlternativeLoansResponse;
import au.com.dravalix.dravalix.core.model.apply.IncomeDetailsResponse;
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationResponse;
import au.com.dravalix.dravalix.core.model.apply.OfferBody;
import au.com.dravalix.dravalix.core.model.apply.PersonalDetailsResponse;
import au.com.dravalix.dravalix.core.model.apply.RepaymentEstimates;
import au.com.dravalix.dravalix.core.model.apply.RepeatDetailsResponse;
import au.com.dravalix.dravalix.core.model.apply.RepeatLoanBody;
import au.com.dravalix.dravalix.core.model.apply.ValidateResponse;
import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication;
import au.com.dravalix.dravalix.core.model.applyv2.ConfirmEsignResponse;
import au.com.dravalix.dravalix.core.model.applyv2.EsignGenerateResponse;
import au.com.dravalix.dravalix.core.model.applyv2.SendVerificationLinkResponse;
import au.com.dravalix.dravalix.core.model.applyv2.SkipForLater;
import au.com.dravalix.dravalix.core.model.auth.OAuth2Response;
import au.com.dravalix.dravalix.core.model.bank.BankAccount;
import au.com.dravalix.dravalix.core.model.bank.BankListResponse;
import au.com.dravalix.dravalix.core.model.bank.BankMfaRequest;
import au.com.dravalix.dravalix.core.model.bank.BankStatementBody;
import au.com.dravalix.dravalix.core.model.bank.BankStatementResponse;
import au.com.dravalix.dravalix.core.model.bank.LocBankDetails;
import au.com.dravalix.dravalix.core.model.cashrewards.AccountInfoResponse;
import au.com.dravalix.dravalix.core.model.cashrewards.CashBackAmountResponse;
import au.com.dravalix.dravalix.core.model.cashrewards.CashRewardLoginResponse;
import au.com.dravalix.dravalix.core.model.cashrewards.CashRewardRegisterUrlResponse;
import au.com.dravalix.dravalix.core.model.cashrewards.CategoriesResponse;
import au.com.dravalix.dravalix.core.model.cashrewards.FeaturedOffersResponse;
import au.com.dravalix.dravalix.core.model.cashrewards.InStorePerksResponse;
import au.com.dravalix.dravalix.core.model.cashrewards.IncreasedCashbackPerksResponse;
import au.com.dravalix.dravalix.core.model.cashrewards.MemberClickRequest;
import au.com.dravalix.dravalix.core.model.cashrewards.MemberClickResponse;
import au.com.dravalix.dravalix.core.model.cashrewards.MemberHistoryClicksResponse;
import au.com.dravalix.dravalix.core.model.cashrewards.MerchantResponse;
import au.com.dravalix.dravalix.core.model.cashrewards.MerchantsResponse;
import au.com.dravalix.dravalix.core.model.cashrewards.MyPerksResponse;
import au.com.dravalix.dravalix.core.model.cashrewards.PopularMerchantsResponse;
import au.com.dravalix.dravalix.core.model.cashrewards.RaiseTicketRequest;
import au.com.dravalix.dravalix.core.model.cashrewards.RaiseTicketResponse;
import au.com.dravalix.dravalix.core.model.cashrewards.SearchOffersResponse;
import au.com.dravalix.dravalix.core.model.cashrewards.TrendingMerchantsResponse;
import au.com.dravalix.dravalix.core.model.customer.EditEmploymentBody;
import au.com.dravalix.dravalix.core.model.customer.EditPersonalBody;
import au.com.dravalix.dravalix.core.model.freestyle.Freedom;
import au.com.dravalix.dravalix.core.model.freestyle.FreestyleInfo;
import au.com.dravalix.dravalix.core.model.freestyle.Transactions;
import au.com.dravalix.dravalix.core.model.loc.TerminateBody;
import au.com.dravalix.dravalix.core.model.loc.UpdateLimitApplication;
import au.com.dravalix.dravalix.core.model.loc.UpdateLimitBody;
import au.com.dravalix.dravalix.core.model.loc.UpdateValidateResponse;
import au.com.dravalix.dravalix.core.model.loc.WithdrawBody;
import au.com.dravalix.dravalix.core.model.loc.WithdrawalDetails;
import au.com.dravalix.dravalix.core.model.moneymeplus.DravaLixPlusPurchases;
import au.com.dravalix.dravalix.core.model.myproducts.Products;
import au.com.dravalix.dravalix.core.model.onedebt.DebtConsolidation;
import au.com.dravalix.dravalix.core.model.onedebt.DebtConsolidationResponse;
import au.com.dravalix.dravalix.core.model.onedebt.OneDebtApplicationResponse;
import au.com.dravalix.dravalix.core.model.onedebt.OneDebtCheckingResponse;
import au.com.dravalix.dravalix.core.model.onedebt.OneDebtUpdateBody;
import au.com.dravalix.dravalix.core.model.payment.CardPaymentBody;
import au.com.dravalix.dravalix.core.model.payment.PaymentCompleteResponse;
import au.com.dravalix.dravalix.core.model.payment.PaymentDetails;
import au.com.dravalix.dravalix.core.model.payment.PaymentDirectDebitBody;
import au.com.dravalix.dravalix.core.model.payment.SurchargeAmountResponse;
import au.com.dravalix.dravalix.core.model.payment.SurchargeParam;
import au.com.dravalix.dravalix.core.model.productanddoffers.ProductAndOffers;
import au.com.dravalix.dravalix.core.model.refinance.RefinanceResponse;
import au.com.dravalix.dravalix.core.model.refinance.ScheduleACallBackBody;
import au.com.dravalix.dravalix.core.model.refinance.ScheduleACallBackResponse;
import au.com.dravalix.dravalix.core.model.refinance.SubmitRefinanceBody;
import au.com.dravalix.dravalix.core.model.request.AccountDetailsBody;
import au.com.dravalix.dravalix.core.model.request.AppIdBody;
import au.com.dravalix.dravalix.core.model.request.ChangeLimitBody;
import au.com.dravalix.dravalix.core.model.request.ChangePinBody;
import au.com.dravalix.dravalix.core.model.request.CloseAccountBody;
import au.com.dravalix.dravalix.core.model.request.ConfirmApplicationRequest;
import au.com.dravalix.dravalix.core.model.request.EmploymentDetailsPatchBody;
import au.com.dravalix.dravalix.core.model.request.EmploymentDetailsPostBody;
import au.com.dravalix.dravalix.core.model.request.ExpenseDetailsBody;
import au.com.dravalix.dravalix.core.model.request.FinancialDetailsPostBody;
import au.com.dravalix.dravalix.core.model.request.ForgotPasscodeChangePinBody;
import au.com.dravalix.dravalix.core.model.request.ForgotPasscodeRequest;
import au.com.dravalix.dravalix.core.model.request.IncomeDetailsBody;
import au.com.dravalix.dravalix.core.model.request.LocWithdrawRequestBody;
import au.com.dravalix.dravalix.core.model.request.LoginBody;
import au.com.dravalix.dravalix.core.model.request.PatchNotificationsBody;
import au.com.dravalix.dravalix.core.model.request.PersonalDetailsPostBody;
import au.com.dravalix.dravalix.core.model.request.PinBody;
import au.com.dravalix.dravalix.core.model.request.RepaymentEstimatesBody;
import au.com.dravalix.dravalix.core.model.request.RequestNotificationsBody;
import au.com.dravalix.dravalix.core.model.request.ResetPinBody;
import au.com.dravalix.dravalix.core.model.request.RunRefreshBankForRepeatRequest;
import au.com.dravalix.dravalix.core.model.request.SignupBody;
import au.com.dravalix.dravalix.core.model.request.SsoLoginBody;
import au.com.dravalix.dravalix.core.model.request.SubmitBankAccountRequest;
import au.com.dravalix.dravalix.core.model.request.SurchargeBody;
import au.com.dravalix.dravalix.core.model.request.UpdateCardStatusBody;
import au.com.dravalix.dravalix.core.model.request.UpdateLoanReasonRequest;
import au.com.dravalix.dravalix.core.model.request.UpdateTokenBody;
import au.com.dravalix.dravalix.core.model.request.ValidateLoanReasonsPostBody;
import au.com.dravalix.dravalix.core.model.request.VerifyCodeRequestBody;
import au.com.dravalix.dravalix.core.model.response.AnnualFeeResponse;
import au.com.dravalix.dravalix.core.model.response.ChangeLimitResponse;
import au.com.dravalix.dravalix.core.model.response.ChangePinResponse;
import au.com.dravalix.dravalix.core.model.response.ForgotPasscodeResponse;
import au.com.dravalix.dravalix.core.model.response.LoanValidResponse;
import au.com.dravalix.dravalix.core.model.response.PaymentOptionsResponse;
import au.com.dravalix.dravalix.core.model.response.Response;
import au.com.dravalix.dravalix.core.model.response.UpdateChangeLimitResponse;
import au.com.dravalix.dravalix.core.model.response.UpdateResponse;
import au.com.dravalix.dravalix.core.model.response.WithdrawResponse;
import au.com.dravalix.dravalix.core.model.transactions.FreestyleTransactions;
import au.com.dravalix.dravalix.core.model.update_credit_limit.ApplicationIdBody;
import au.com.dravalix.dravalix.core.model.update_credit_limit.GetAllCreditLimitRequestInfoByCustId;
import au.com.dravalix.dravalix.core.model.update_credit_limit.IncreaseCreditLimitInfoBody;
import au.com.dravalix.dravalix.core.model.update_credit_limit.IncreaseCreditLimitInfoResponse;
import au.com.dravalix.dravalix.core.model.update_credit_limit.IncreaseOrDecreaseCreditLimitInfoBody;
import au.com.dravalix.dravalix.core.model.update_credit_limit.IncreaseOrDecreaseResponse;
import au.com.dravalix.dravalix.core.model.update_credit_limit.SubmitStatementsBody;
import au.com.dravalix.dravalix.core.notification.NotificationData;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Relative paths carry no leading slash, so Retrofit resolves them under the base URL's path, and
 * that base URL must end in a slash. The single absolute URL further down bypasses the base URL
 * entirely. A non-2xx reply reaches subscribers as an error rather than an emitted item. A
 * successful Observable emits one item and then completes.
 */
public interface RxApiInterface {

  //region Login
  @POST("account/login") Observable<CustomerDetails> postLogin(@Body LoginBody body);
  /**
   * The two single-sign-on logins share SsoLoginBody and return the same CustomerDetails type as
   * the password login. Only the last path segment decides which provider endpoint is hit.
   */
  @POST("account/login/facebook") Observable<CustomerDetails> postFbLogin(@Body SsoLoginBody body);
  /**
   * Identical in shape to postFbLogin. Swapping the annotation path is the only change needed to
   * add another provider with the same body and result.
   */
  @POST("account/login/google") Observable<CustomerDetails> postGoogleLogin(@Body SsoLoginBody body);

  /**
   * Returns the raw ResponseBody without conversion, so success is judged only by the status code.
   * The subscriber holds the body it receives and should close it.
   */
  @POST("account/pin/validate") Observable<ResponseBody> postValidatePasscode(@Body PinBody body);
  @POST("account/logout") Observable<ResponseBody> postLogout();

  /**
   * The 'Pin' prefix is sent exactly as written, capitalised, while the two calls below use a
   * lowercase 'pin' prefix. Paths are compared as the server chooses, so the case must stay as the
   * server expects.
   */
  @POST("Pin/ForgotPasswordChangePin") Observable<ChangePinResponse> postForgotPasscodeChangePin(@Body ForgotPasscodeChangePinBody body);

  /**
   * Decodes a typed ForgotPasscodeResponse, so the converter must be able to parse the reply body
   * into that class.
   */
  @POST("pin/SendForgotPasscodeEmail")
  Observable<ForgotPasscodeResponse> postForgotPasscodeEmail(@Body ForgotPasscodeRequest body);

  /**
   * Returns CustomerDetails, the same type as the login calls, so a successful verify-and-reset
   * yields the same kind of result as signing in.
   */
  @POST("pin/VerifyCodeAndResetPin")
  Observable<CustomerDetails> postVerifyCodeResetPin(@Body VerifyCodeRequestBody body);
  //endregion

  //region Onboarding
  @POST("applyV2/submitpersonal") Observable<ApplicationResponse> postPersonalDetailsV2(@Body PersonalDetailsPostBody body);
  /**
   * Sends the same EmploymentDetailsPostBody as postEmploymentDetails, but to 'submitemployment'
   * rather than 'submitemploymentdetails'.
   */
  @POST("applyV2/submitemployment") Observable<ApplicationResponse> postEmploymentDetailsV2(@Body EmploymentDetailsPostBody body);
  /**
   * postIncomeDetailsV2 and postIncomeDetails send the same IncomeDetailsBody to paths that differ
   * only in the case of the 'V'.
   */
  @POST("applyV2/submitincome") Observable<ApplicationResponse> postIncomeDetailsV2(@Body IncomeDetailsBody body);
  /**
   * Likewise pairs with postExpenseDetails: same ExpenseDetailsBody and result type, with only the
   * prefix case differing.
   */
  @POST("applyV2/submitexpense") Observable<ApplicationResponse> postExpenseDetailsV2(@Body ExpenseDetailsBody body);
  /**
   * Shares SubmitBankAccountRequest with submitBankAccount, postIsExistingBankAccount and
   * postCreditLimitSubmitBankAccount. Only the path and result type tell them apart.
   */
  @POST("applyV2/SubmitBankAccountDetails") Observable<ApplicationResponse> submitBankAccountV2(@Body SubmitBankAccountRequest body);
  /**
   * submitDebtConsolidation and editDebtConsolidation send the same DebtConsolidation body and
   * decode the same DebtConsolidationResponse. The path segment alone selects which operation the
   * server runs.
   */
  @POST("applyV2/SubmitDebtConsolidation") Observable<DebtConsolidationResponse> submitDebtConsolidation(@Body DebtConsolidation body);
  /**
   * Same body and response as submitDebtConsolidation. Callers choose this path when the record is
   * to be edited instead of submitted.
   */
  @POST("applyV2/EditDebtConsolidation") Observable<DebtConsolidationResponse> editDebtConsolidation(@Body DebtConsolidation body);
  /**
   * Decodes ApplicationResponse, like the other V2 submissions above.
   */
  @POST("applyV2/RunRefreshBankForRepeat")
  Observable<ApplicationResponse> runRefreshBankForRepeat(@Body RunRefreshBankForRepeatRequest body);

  /**
   * There are two patchAccount overloads, and Java resolves the call by argument type. A
   * CustomerDetails argument goes to 'account'; a SignupBody argument goes to
   * 'account/mobile-accounts'.
   */
  @PATCH("account")
  Observable<CustomerDetails> patchAccount(@Body CustomerDetails body);

  /**
   * The SignupBody overload. The same body type is used by postSignup, which returns only
   * completion.
   */
  @PATCH("account/mobile-accounts")
  Observable<CustomerDetails> patchAccount(@Body SignupBody body);

  /**
   * customerId is percent-encoded before it replaces the placeholder, so characters such as '/'
   * stay inside one segment.
   */
  @GET("customer/getapponboardingloginstatus/{customerId}")
  Observable<AppOnBoardingLoginStatus> getOnboardingStatus(@Path("customerId") String customerId);
  //endregion

  //region Notifications
  @POST("notification/getpushnotificationmessage/{customerId}")
  Observable<ArrayList<NotificationData>> getNotifications(@Path("customerId") String customerId,
      @Body RequestNotificationsBody requestNotificationsBody);

  /**
   * The Integer result needs a converter that can read a bare numeric reply. The count arrives as
   * one emission.
   */
  @GET("notification/unreadcount/{customerId}") Observable<Integer> getUnreadNotificationsCount(@Path("customerId") String customerId);

  /**
   * A Completable ignores any reply body and signals only completion or error. Callers learn
   * nothing beyond whether the status change was accepted.
   */
  @PATCH("notification/setstatus/{customerId}") Completable patchSetNotificationsStatus(@Path("customerId") String customerId, @Body PatchNotificationsBody body);

  @PUT("notification/turnOff/{customerId}") Observable<UpdateResponse> putNotificationOff(@Path("customerId") String customerId);

  /**
   * The path customerId picks the record, and UpdateTokenBody carries the new value.
   */
  @PUT("notification/updatetoken/{customerId}") Observable<UpdateResponse> putNotificationToken(
      @Path("customerId") String customerId, @Body UpdateTokenBody body);
  //endregion

  //region Account
  @GET("personal/details/{customerId}") Observable<AccountDetails> getAccountDetails(@Path("customerId") String customerId);
  /**
   * Takes the same ChangePinBody as postChangePin further down. This one is a PATCH to a different
   * path and returns the raw body instead of a ChangePinResponse.
   */
  @PATCH("customer-accounts/{customerId}/pin")
  Observable<ResponseBody> patchChangePin(@Path("customerId") String customerId, @Body ChangePinBody body);

  /**
   * Nothing in this signature names the customer, unlike the calls that take a customerId path
   * value.
   */
  @GET("account") Observable<CustomerDetails> getCustomerDetails();
  /**
   * A GET with no arguments that decodes a RefreshToken. Like getCustomerDetails, the request
   * itself carries no identifier.
   */
  @GET("account/refreshtoken") Observable<RefreshToken> getRefreshToken();
  /**
   * A Completable, so any account data the server returns after signup is dropped. Callers must
   * fetch details separately if they need them.
   */
  @POST("account/signup") Completable postSignup(@Body SignupBody body);
  /**
   * Returns the raw body; the status code is the only outcome callers see without reading it.
   */
  @POST("account/mobile-accounts/pin-reset") Observable<ResponseBody> postResetPin(@Body ResetPinBody body);
  /**
   * Decodes a typed ChangePinResponse, while patchChangePin above sends the same body type but
   * yields a raw body.
   */
  @POST("pin/changepin/{customerId}") Observable<ChangePinResponse> postChangePin(@Path("customerId") String customerId,
      @Body ChangePinBody body);
  //endregion

  //region Contract

  @GET("applications/freedom/contract/{applicationId}") Observable<FreedomContract> getContract(@Path("applicationId") String applicationId);

  //endregion

  //region Processes
  @GET("application") Observable<LoanApplication> getApplication();

  /**
   * Returns the same LoanApplication type as getApplication and getApplicationById. This one puts
   * the id in the path, while getApplicationById passes it as a query parameter.
   */
  @GET("application/{applicationId}") Observable<LoanApplication> getApplicationWithId(@Path("applicationId") String applicationId);

  /**
   * Both the request body and the decoded reply are LoanApplication, so callers send an
   * application object and receive the server's version back.
   */
  @POST("application") Observable<LoanApplication> postApplication(@Body LoanApplication application);

  /**
   * Shares PersonalDetailsPostBody with postPersonalDetailsV2, patchPersonalDetails and
   * patchApplicationPersonalDetails. Only the verb, path and result type separate them.
   */
  @POST("applyv2/submitpersonaldetails") Observable<ApplicationResponse> postPersonalDetails(@Body PersonalDetailsPostBody body);

  /**
   * The 'applyv2' counterpart of postEmploymentDetailsV2, with a longer path segment.
   */
  @POST("applyv2/submitemploymentdetails") Observable<ApplicationResponse> postEmploymentDetails(@Body EmploymentDetailsPostBody body);

  /**
   * Path differs from postIncomeDetailsV2 only by the lowercase 'v'.
   */
  @POST("applyv2/submitincome") Observable<ApplicationResponse> postIncomeDetails(@Body IncomeDetailsBody body);

  /**
   * Path differs from postExpenseDetailsV2 only by the lowercase 'v'.
   */
  @POST("applyv2/submitexpense") Observable<ApplicationResponse> postExpenseDetails(@Body ExpenseDetailsBody body);

  /**
   * Sends a ConfirmApplicationRequest to the 'submitincomeandexpense' path and decodes
   * ApplicationResponse.
   */
  @POST("applyv2/submitincomeandexpense") Observable<ApplicationResponse> postConfirmApplication(@Body ConfirmApplicationRequest body);

  /**
   * A PATCH with an UpdateLoanReasonRequest to the edit-details path. It returns the same
   * ApplicationResponse as the submissions.
   */
  @PATCH("applyv2/editapplicationdetails") Observable<ApplicationResponse> patchLoanReasons(@Body UpdateLoanReasonRequest body);

  /**
   * Decodes LoanValidResponse rather than ApplicationResponse, so the reply shape differs from the
   * other applyv2 calls.
   */
  @POST("applyv2/validateLoanReason") Observable<LoanValidResponse> validateLoanReasons(@Body ValidateLoanReasonsPostBody body);

  @GET("loan/ApplicationByAppId") Observable<LoanApplication> getApplicationById(@Query("applicationId") String applicationId);

  /**
   * Looks up by customerId in the path, while getApplicationById above looks up by application id
   * in the query.
   */
  @GET("loan/ApplicationByCustomerId/{customerId}") Observable<LoanApplication> getApplicationByCustomerId(@Path("customerId") String customerId);

  /**
   * Combines a customerId in the path with an AppIdBody in the request body.
   */
  @POST("applyv2/SendVerificationLink/{customerId}") Observable<SendVerificationLinkResponse> postSendVerificationLink(
      @Path("customerId") String customerId, @Body AppIdBody body);

  /**
   * There are two confirm endpoints. 'esign/Confirm' returns a raw body, while confirmEsignV2
   * below hits 'esign/confirmesign' and decodes a ConfirmEsignResponse. Neither sends a request
   * body.
   */
  @POST("esign/Confirm/{applicationId}") Observable<ResponseBody> confirmEsign(@Path("applicationId") String applicationId);

  /**
   * An empty-body POST. The applicationId in the path is the only input.
   */
  @POST("esign/confirmesign/{applicationId}") Observable<ConfirmEsignResponse> confirmEsignV2(@Path("applicationId") String applicationId);

  /**
   * Also an empty-body POST keyed by applicationId, decoding EsignGenerateResponse.
   */
  @POST("esign/Generate/{applicationId}") Observable<EsignGenerateResponse> generateEsign(@Path("applicationId") String applicationId);

  /**
   * Sends a ChangeLOCLimit body under the esign prefix and decodes UpdateChangeLimitResponse.
   */
  @POST("esign/updateloclimit") Observable<UpdateChangeLimitResponse> postUpdateLocLimit(@Body ChangeLOCLimit body);

  /**
   * PATCH and PUT share this path. The PATCH yields a raw body and the PUT below decodes
   * ESignResponse. Both send no body.
   */
  @PATCH("applications/{applicationId}/esign") Observable<ResponseBody> patchEsign(@Path("applicationId") String applicationId);

  /**
   * Same path as patchEsign. The verb alone decides which server operation runs.
   */
  @PUT("applications/{applicationId}/esign") Observable<ESignResponse> putEsign(@Path("applicationId") String applicationId);

  /**
   * amount is a String substituted into the path. For example, applicationId 'A1' and amount '500'
   * give estimates/repayment/single/A1/500.
   */
  @GET("estimates/repayment/single/{applicationId}/{amount}") Observable<Frequency> getFrequencyCalculator(
      @Path("applicationId") String applicationId, @Path("amount") String amount);

  /**
   * Gives the same Frequency result, but from query parameters. 'A1' and 500 give
   * calculator/singlerepayment?applicationId=A1&amount=500. Because amount is a primitive int, it
   * is always present in the query.
   */
  @GET("calculator/singlerepayment") Observable<Frequency> getSingleRepayment(@Query("applicationId") String applicationId,
      @Query("amount") int amount);

  /**
   * The estimate inputs travel in a RepaymentEstimatesBody POST rather than in the URL.
   */
  @POST("calculator/getrepaymentestimates") Observable<RepaymentEstimates> getRepaymentEstimates(@Body RepaymentEstimatesBody body);

  /**
   * Same query shape as getSingleRepayment. An int amount is always sent, while a null
   * applicationId is dropped from the query.
   */
  @GET("loan/getannualfee")
  Observable<AnnualFeeResponse> getAnnualFee(@Query("applicationId") String applicationId, @Query("amount") int amount);

  /**
   * postChangeInfo and postValidateUpdateLineOfCredit send the same UpdateLimitBody but decode
   * different results: UpdateLimitApplication here and UpdateValidateResponse there.
   */
  @POST("applications/loc/change-info")
  Observable<UpdateLimitApplication> postChangeInfo(@Body UpdateLimitBody body);

  /**
   * Reads the limit-update application for the id in the path, using the same result type as the
   * other LOC update calls.
   */
  @GET("applications/{applicationId}/loc/update") Observable<UpdateLimitApplication> getUpdateLimitApplication(
      @Path("applicationId") String applicationId);

  /**
   * Validation counterpart to postChangeInfo, taking the same body type.
   */
  @POST("applications/loc/update/validate")
  Observable<UpdateValidateResponse> postValidateUpdateLineOfCredit(@Body UpdateLimitBody body);

  /**
   * submitBankStatementsLoc and submitBankAccountLoc both POST a BankAccount. The id sits before
   * 'bank-statements' here and after 'loc' in the next call.
   */
  @POST("applications/{applicationId}/bank-statements/loc")
  Observable<UpdateLimitApplication> submitBankStatementsLoc(@Path("applicationId") String applicationId, @Body BankAccount body);

  /**
   * Same body and result type as submitBankStatementsLoc; only the path differs.
   */
  @POST("applications/loc/{applicationId}/bank-accounts")
  Observable<UpdateLimitApplication> submitBankAccountLoc(@Path("applicationId") String applicationId, @Body BankAccount body);

  /**
   * The same path also serves putBankStatementsLoc in the Bank region. The verb picks the
   * operation, and this PATCH carries a BankMfaRequest.
   */
  @PATCH("applications/{applicationId}/bank-statements/loc")
  Observable<UpdateLimitApplication> patchBankMFALoc(@Path("applicationId") String applicationId,
      @Body BankMfaRequest body);

  /**
   * An empty-body POST. The applicationId in the path selects the application whose alternate
   * offer is taken.
   */
  @POST("applications/{applicationId}/loc/proceed-alternate-offer")
  Observable<UpdateLimitApplication> postProceed(@Path("applicationId") String applicationId);

  /**
   * postTerminateUpdateLimit sends no body, while postTerminate below carries a TerminateBody.
   * Both return raw bodies.
   */
  @POST("applications/{applicationId}/loc/update/terminate")
  Observable<ResponseBody> postTerminateUpdateLimit(@Path("applicationId") String applicationId);

  /**
   * The TerminateBody goes in the request body, with the application id in the path.
   */
  @POST("applications/{applicationId}/loc-terminate")
  Observable<ResponseBody> postTerminate(@Path("applicationId") String applicationId, @Body TerminateBody body);

  /**
   * GET and PATCH share this path. The GET lists offers, and the PATCH sends an OfferBody choosing
   * one, decoding LoanApplicationResponse.
   */
  @GET("applications/{applicationId}/alternative-offers") Observable<GetAlternativeLoansResponse> getAlternativeOffers(
      @Path("applicationId") String applicationId);

  /**
   * Same path as getAlternativeOffers. The OfferBody is the only extra input.
   */
  @PATCH("applications/{applicationId}/alternative-offers") Observable<LoanApplicationResponse> patchAlternativeOffer(
      @Path("applicationId") String applicationId, @Body OfferBody body);

  /**
   * Decodes LoanApplicationResponse, the same type patchAlternativeOffer returns.
   */
  @POST("applications/repeat") Observable<LoanApplicationResponse> postRepeatApplication(@Body RepeatLoanBody body);

  /**
   * Shares FinancialDetailsPostBody with putPaymentDetails, but decodes ValidateResponse like
   * validateEmployment.
   */
  @POST("applications/repeat/validations/financial-details")
  Observable<ValidateResponse> postValidateIncomeDetails(@Body FinancialDetailsPostBody body);

  /**
   * The placeholder is 'customerAccountId' though the Java parameter is named customerId. Retrofit
   * matches on the annotation value, so the argument still fills that segment.
   */
  @GET("customer-accounts/{customerAccountId}/applications/repeat")
  Observable<RepeatDetailsResponse> getRepeat(@Path("customerAccountId") String customerId);

  /**
   * The reply is decoded as a JSON array into List<LoanDetails>.
   */
  @GET("customer-accounts/{customerAccountId}/applications/status/repaid")
  Observable<List<LoanDetails>> getPastLoans(@Path("customerAccountId") String customerAccountId);

  /**
   * Takes no arguments; the defaults returned are not scoped to a customer by this call.
   */
  @GET("lookup/ApplyDefaults") Observable<ApplyDefaults> getApplyDefaults();

  /**
   * Decodes the same ClearedPayments element type as getClearedPayments, but from the
   * 'pending-repayments' path.
   */
  @GET("applications/freedom/pending-repayments/{applicationId}")
  Observable<List<ClearedPayments>> getPendingRepayments(@Path("applicationId") String applicationId);

  /**
   * Keyed by customerId in the path, and decodes a single aggregate object rather than a list.
   */
  @GET("creditlimit/getpendingcreditlimitrequestinfobycustid/{customerId}") Observable<GetAllCreditLimitRequestInfoByCustId> getAllPendingCreditLimitInfoByCustId(@Path("customerId") String customerId);

  /**
   * Sends an ApplicationIdBody with customerId in the path. The two proceed calls under
   * 'creditlimit' further down use the same shape.
   */
  @PATCH("creditlimit/cancelcreditrequestalternativeoffer/{customerId}")
  Observable<ResponseBody> patchCancelCreditRequestAlternativeOffer (@Path("customerId") String customerId, @Body ApplicationIdBody applicationIdBody);

  /**
   * Decodes LoanHistory from 'loan/repaidloans'. getPastLoans above reads repaid items from a
   * different path as a list.
   */
  @GET("loan/repaidloans/{customerId}") Observable<LoanHistory> getLoanHistory(@Path("customerId") String customerId);

  //endregion

  //region Profile
  @GET("Customer/DisplayCustomerFeedback/{customerId}") Observable<DisplayCustomerFeedbackResponse> getDisplayCustomerFeedback(
      @Path("customerId") String customerId, @Query("brandId") String brand);

  /**
   * Returns the raw body, so the outcome is carried by the status code.
   */
  @POST("Customer/SaveFeedback") Observable<ResponseBody> postSaveFeedback(@Body SaveFeedbackBody body);

  /**
   * A PATCH of PersonalDetailsPostBody that decodes PersonalDetailsResponse.
   */
  @PATCH("applications/personal-details") Observable<PersonalDetailsResponse> patchPersonalDetails(@Body PersonalDetailsPostBody body);

  /**
   * A PUT of EmploymentDetailsPostBody that returns a raw body. validateEmployment below sends the
   * same body type and decodes ValidateResponse.
   */
  @PUT("applications/employment-details") Observable<ResponseBody> putEmploymentDetails(@Body EmploymentDetailsPostBody body);

  /**
   * Sends the same FinancialDetailsPostBody as postValidateIncomeDetails and decodes
   * IncomeDetailsResponse.
   */
  @PUT("applications/financial-details") Observable<IncomeDetailsResponse> putPaymentDetails(@Body FinancialDetailsPostBody body);

  /**
   * Shares its path prefix with postValidateIncomeDetails; only the last segment differs.
   */
  @POST("applications/repeat/validations/employment-details")
  Observable<ValidateResponse> validateEmployment(@Body EmploymentDetailsPostBody employmentDetailsPostBody);

  /**
   * The reply is decoded into AccountDetailsBody, a type from the request package.
   */
  @GET("Employment/GetCustomerEmployment/{customerId}") Observable<AccountDetailsBody> getEmploymentDetails(
      @Path("customerId") String customerId);

  /**
   * Both edit calls are Completables, so they report only success or failure.
   */
  @PATCH("customer/editemployment") Completable editEmployment(@Body EditEmploymentBody body);

  /**
   * Takes EditPersonalBody. The customer is not named in the path.
   */
  @PATCH("customer/editpersonal") Completable editPersonal(@Body EditPersonalBody body);
  //endregion

  //region Bank
  @GET("bank/getcustomerbankaccounts") Observable<List<BankAccount>> getBankAccounts(@Query("applicationId") String applicationId);

  /**
   * A PUT of BankStatementBody. The same body type is used by putBankStatementsLoc and
   * postCreditLimitSubmitStatements, all three decoding BankStatementResponse.
   */
  @PUT("bank/submitstatements") Observable<BankStatementResponse> putBankStatements(@Body BankStatementBody body);

  /**
   * Uses the same path as submitBankStatementsLoc and patchBankMFALoc, but with PUT and a
   * BankStatementBody.
   */
  @PUT("applications/{applicationId}/bank-statements/loc")
  Observable<BankStatementResponse> putBankStatementsLoc(@Path("applicationId") String applicationId, @Body BankStatementBody body);

  /**
   * A Completable taking the same BankMfaRequest as patchBankMFALoc. This one returns no data,
   * while the LOC variant decodes UpdateLimitApplication.
   */
  @PATCH("bank/submitstatementsmfa") Completable patchBankMFA(@Body BankMfaRequest body);

  /**
   * The reply is decoded as a list of LocBankDetails for the customerId in the path.
   */
  @GET("bank/getcustomerlocbankdetails/{customerId}") Observable<List<LocBankDetails>> getLOCBankDetails(
      @Path("customerId") String customerId);
  //endregion

  //region Payment
  @GET("loan/canwithdraw") Observable<CanWithdraw> getCanWithdraw(@Query("applicationId") String applicationId);

  /**
   * Decodes the same CanWithdraw type as getCanWithdraw, from the 'payanyone' path.
   */
  @GET("payanyone/canwithdrawpayanyone") Observable<CanWithdraw> getCanWithdrawPayAnyone(@Query("applicationId") String applicationId);

  /**
   * The applicationId is a query value and is dropped when null.
   */
  @GET("payment/carddetails") Observable<PaymentOptionsResponse> getPaymentOptions(@Query("applicationId") String applicationId);

  /**
   * Keyed by customer account in the path, not by application.
   */
  @GET("customer-accounts/{customerAccountId}/repayments/next") Observable<NextRepayment> getCustomerNextRepayment(
      @Path("customerAccountId") String customerAccountId);

  /**
   * getBalanceOwing and getRemainingBalance both decode BalanceOwing. One takes the id in the
   * path, the other as a query value.
   */
  @GET("applications/remaining-balance/{applicationId}") Observable<BalanceOwing> getBalanceOwing(@Path("applicationId")
      String applicationId);

  /**
   * The query form of the balance lookup above.
   */
  @GET("loan/remainingbalance") Observable<BalanceOwing> getRemainingBalance(@Query("applicationId") String applicationId);

  /**
   * Decodes an ArrayList of PastRepayment, keyed by the applicationId query.
   */
  @GET("payment/pastrepayments") Observable<ArrayList<PastRepayment>> getPastRepayments(@Query("applicationId") String applicationId);

  /**
   * getRepayments and getMissedRepayments share the Repayment element type. The extra 'missed'
   * segment selects the filtered list.
   */
  @GET("applications/{applicationId}/repayments")
  Observable<List<Repayment>> getRepayments(@Path("applicationId") String applicationId);

  /**
   * Same shape as getRepayments, with the added path segment.
   */
  @GET("applications/{applicationId}/repayments/missed")
  Observable<List<Repayment>> getMissedRepayments(@Path("applicationId") String applicationId);

  /**
   * Keyed by customer account, unlike getPastRepayments, which is keyed by application.
   */
  @GET("customer-accounts/{customerAccountId}/past-payments") Observable<ArrayList<PaymentDetails>> getPaymentHistory(
      @Path("customerAccountId") String customerAccountId);

  /**
   * Decodes the generic Response type from the response package.
   */
  @POST("payment/cardpayment") Observable<Response> postCardPayment(@Body CardPaymentBody body);

  /**
   * Decodes PaymentCompleteResponse, unlike postCardPayment, which decodes a generic Response.
   */
  @POST("payment/processdirectdebitpayment") Observable<PaymentCompleteResponse> postDirectDebit(@Body PaymentDirectDebitBody body);

  /**
   * Decodes an ArrayList of RepaymentSchedule from a query-keyed GET.
   */
  @GET("payment/repayments") Observable<ArrayList<RepaymentSchedule>> getRepaymentSchedule(@Query("applicationId") String applicationId);

  /**
   * There are two getLoanSummary overloads, chosen by argument count. This one sends no
   * identifier.
   */
  @GET("loan/summary") Observable<LoanSummary> getLoanSummary();

  /**
   * The fixed '?includeAutopay=true' is part of the relative URL. Retrofit allows a query string
   * in the template as long as it holds no {} placeholders, so only customerId is substituted.
   */
  @GET("loan/summary/{customerId}?includeAutopay=true") Observable<LoanSummary> getLoanSummary(
      @Path("customerId") String customerId);

  /**
   * The path starts with 'Loan/LoanSummary', distinct from 'loan/summary' above, but it shares the
   * fixed query and the LoanSummary type.
   */
  @GET("Loan/LoanSummary/{customerId}?includeAutopay=true") Observable<LoanSummary> getLoanSummaryV2(
      @Path("customerId") String customerId);

  //endregion

  //region LookUp
  @GET("lookup/loanreasons") Observable<ArrayList<LoanCategory>> getLoanReasons();

  /**
   * The brandId query value is dropped from the URL if brand is null.
   */
  @GET("lookup/loadalllookup") Observable<LookUpCollection> getLookup(@Query("brandId") String brand);

  /**
   * No arguments; the whole list decodes into a BankListResponse.
   */
  @GET("institutions") Observable<BankListResponse> getInstitutions();

  /**
   * The id is a path segment under 'autopay', and the reply decodes into VehicleDetails.
   */
  @GET("autopay/getvehicledetails/{applicationId}") Observable<VehicleDetails> getVehicleDetails(@Path("applicationId") String applicationId);
  //endregion

  //region Freedom
  @GET("freestyle/getfreestyleinfo") Observable<Freedom> getFreedom();

  /**
   * There are two patchCardStatus overloads. An UpdateCardStatusBody argument goes to the
   * 'freestyle' path; two String arguments fill the applicationId and statusId segments instead.
   */
  @PATCH("freestyle/updatecardstatus")
  Observable<ResponseBody> patchCardStatus(@Body UpdateCardStatusBody body);

  /**
   * Sends no body, so Retrofit sends an empty body. For example, 'A1' and '3' give
   * applications/freedom/cardstatus/A1/3.
   */
  @PATCH("applications/freedom/cardstatus/{applicationId}/{statusId}")
  Observable<ResponseBody> patchCardStatus(@Path("applicationId") String applicationId,
      @Path("statusId") String statusId);

  /**
   * pageNo is an int rendered into the path. For example, application 'A1' and page 2 give
   * applications/freedom/transaction/A1/2.
   */
  @GET("applications/freedom/transaction/{applicationId}/{pageNo}")
  Observable<List<Transactions>> getTransaction(@Path("applicationId") String applicationId,
      @Path("pageNo") int pageNo);

  /**
   * Decodes FreestyleContract, keyed by the applicationId query.
   */
  @GET("freestyle/freestylecontract") Observable<FreestyleContract> getFreestyleContract(
      @Query("applicationId") String applicationId);

  /**
   * A CloseAccountBody POST to 'terminatecreditlimit' that returns a raw body.
   */
  @POST("freestyle/terminatecreditlimit") Observable<ResponseBody> postCloseAccount(@Body CloseAccountBody body);

  /**
   * Same element type as getPendingRepayments, from the 'cleared-repayments' path.
   */
  @GET("applications/freedom/cleared-repayments/{applicationId}")
  Observable<List<ClearedPayments>> getClearedPayments(@Path("applicationId") String applicationId);

  /**
   * An empty-body POST whose only input is the path applicationId.
   */
  @POST("applications/freedom/create-card/{applicationId}")
  Observable<CreateCard> postCreateCard(@Path("applicationId") String applicationId);

  /**
   * A PATCH with no body, so Retrofit sends an empty one. customerId goes in the path and
   * applicationId in the query string.
   */
  @PATCH("applyv2/skipforlater/{customerId}")
  Observable<SkipForLater> patchSkipForLater(@Path("customerId") String customerId, @Query("applicationId") String applicationId);
  //endregion

  @GET("cashrewards/categories") Observable<CategoriesResponse> getCashRewardsCategories();

  /**
   * Page size and number are Strings placed in the path. For example, '20' and '1' give
   * cashrewards/merchants/20/1. The category variant below adds a leading categoryId segment.
   */
  @GET("cashrewards/merchants/{pageSize}/{pageNo}") Observable<MerchantsResponse> getCashRewardsMerchants(
      @Path("pageSize") String pageSize, @Path("pageNo") String pageNo);

  /**
   * Three path values. 'c1', '20' and '1' give cashrewards/merchants/c1/20/1, the same result type
   * as the uncategorised call.
   */
  @GET("cashrewards/merchants/{categoryId}/{pageSize}/{pageNo}") Observable<MerchantsResponse> getCashRewardsMerchantsByCategory(
      @Path("categoryId") String categoryId, @Path("pageSize") String pageSize, @Path("pageNo") String pageNo);

  /**
   * Login and register both take only customerId, each decoding its own URL response type.
   */
  @GET("cashrewards/loginUrl/{customerId}") Observable<CashRewardLoginResponse> cashRewardsLogin(
      @Path("customerId") String customerId);

  /**
   * The same single-path-value shape as cashRewardsLogin.
   */
  @GET("cashrewards/registerUrl/{customerId}") Observable<CashRewardRegisterUrlResponse> cashRewardsRegister(
      @Path("customerId") String customerId);

  /**
   * Decodes AccountInfoResponse for the customerId in the path.
   */
  @GET("cashrewards/AccountInfo/{customerId}") Observable<AccountInfoResponse> getAccountInfo(@Path("customerId")
      String customerId);

  /**
   * Uses the same pageSize and pageNo path pattern as getCashRewardsMerchants.
   */
  @GET("cashrewards/popularmerchants/{pageSize}/{pageNo}") Observable<PopularMerchantsResponse> getCashRewardsPopularMerchants(
      @Path("pageSize") String pageSize, @Path("pageNo") String pageNo);

  /**
   * Same paging pattern, under 'trendingmerchants'.
   */
  @GET("cashrewards/trendingmerchants/{pageSize}/{pageNo}") Observable<TrendingMerchantsResponse> getCashRewardsTrendingMerchants(
      @Path("pageSize") String pageSize, @Path("pageNo") String pageNo);

  /**
   * Takes no arguments and no paging.
   */
  @GET("cashrewards/instoreperks") Observable<InStorePerksResponse> getCashRewardsInStorePerks();

  /**
   * Customer, page size and page number are all path segments, in that order.
   */
  @GET("cashrewards/Transactions/{customerId}/{pageSize}/{pageNo}") Observable<MyPerksResponse> getMyPerks(
      @Path("customerId") String customerId, @Path("pageSize") String pageSize, @Path("pageNo") String pageNo);

  /**
   * Same paging pattern, under 'featuredOffers'.
   */
  @GET("cashrewards/featuredOffers/{pageSize}/{pageNo}") Observable<FeaturedOffersResponse> getCashRewardsFeaturedOffers(
      @Path("pageSize") String pageSize, @Path("pageNo") String pageNo);

  /**
   * Paging is in the path and the search text in the query. A null query value drops the
   * parameter.
   */
  @GET("cashrewards/search/{pageSize}/{pageNo}") Observable<SearchOffersResponse> getCashRewardsSearchOffers(
      @Path("pageSize") String pageSize, @Path("pageNo") String pageNo, @Query("query") String query);

  /**
   * A single merchantId path value decoding MerchantResponse.
   */
  @GET("cashrewards/merchantById/{merchantId}") Observable<MerchantResponse> getCashRewardsMerchantById(
      @Path("merchantId") String merchantId);

  /**
   * Same three-segment pattern as getMyPerks.
   */
  @GET("cashrewards/memberclicks/{customerId}/{pageSize}/{pageNo}") Observable<MemberHistoryClicksResponse> getMemberClicks(
      @Path("customerId") String customerId, @Path("pageSize") String pageSize, @Path("pageNo") String pageNo);

  /**
   * Keyed by customerId, decoding CashBackAmountResponse.
   */
  @GET("cashrewards/customercashBackAmount/{customerId}")
  Observable<CashBackAmountResponse> cashRewardsCustomerBackAmount(@Path("customerId") String customerId);

  /**
   * Posts a RaiseTicketRequest and decodes RaiseTicketResponse.
   */
  @POST("cashrewards/RaiseTicket") Observable<RaiseTicketResponse> raiseTicket(@Body RaiseTicketRequest request);

  /**
   * Posts a MemberClickRequest and decodes MemberClickResponse.
   */
  @POST("cashrewards/memberClick") Observable<MemberClickResponse> memberClick(@Body MemberClickRequest request);

  /**
   * Takes no arguments, like getCashRewardsInStorePerks.
   */
  @GET("cashrewards/increasedcashbackperks") Observable<IncreasedCashbackPerksResponse> getIncreasedCashbackPerks();

  /**
   * A body-only POST. The customer data travels inside IncreaseCreditLimitInfoBody.
   */
  @POST("creditlimit/IncreaseCreditLimitWithCustomerData")
  Observable<IncreaseCreditLimitInfoResponse> postIncreaseCreditLimitWithCustomerInfo(
      @Body IncreaseCreditLimitInfoBody increaseCreditLimitInfoBody);

  /**
   * The result is a bare Boolean, so the converter must read a scalar reply. It reuses
   * SubmitBankAccountRequest.
   */
  @POST("creditlimit/isexistingbankaccount")
  Observable<Boolean> postIsExistingBankAccount(@Body SubmitBankAccountRequest isExistingBankAccountBody);

  /**
   * Sends IncreaseOrDecreaseCreditLimitInfoBody and decodes IncreaseOrDecreaseResponse.
   */
  @POST("creditlimit/increaseordecreasecreditlimitrequestinfo")
  Observable<IncreaseOrDecreaseResponse> postIncreaseOrDeacreaseCreditLimitRequestInfo(@Body IncreaseOrDecreaseCreditLimitInfoBody body);

  /**
   * Reuses SubmitBankAccountRequest and decodes the same IncreaseCreditLimitInfoResponse as
   * postIncreaseCreditLimitWithCustomerInfo.
   */
  @POST("creditlimit/submitbankaccount")
  Observable<IncreaseCreditLimitInfoResponse> postCreditLimitSubmitBankAccount(
      @Body SubmitBankAccountRequest submitBankAccountRequest);

  /**
   * Same body and result types as putBankStatements, sent by POST under 'creditlimit'.
   */
  @POST("creditlimit/submitstatements")
  Observable<BankStatementResponse> postCreditLimitSubmitStatements(
      @Body BankStatementBody bankStatementBody);

  /**
   * Takes SubmitStatementsBody rather than BankMfaRequest, and returns a raw body.
   */
  @POST("creditlimit/submitstatementsmfa")
  Observable<ResponseBody> postCreditLimitSubmitStatementsMfa(@Body SubmitStatementsBody submitStatementsBody);

  /**
   * Decodes a bare Boolean. The proceed call below uses the same path and body shape with a longer
   * path name and a typed result.
   */
  @PATCH("creditlimit/proceedcreditrequestalternativeofferwarning/{customerId}")
  Observable<Boolean> patchProceedCreditRequestAlternativeOfferWarning (@Path("customerId") String customerId, @Body ApplicationIdBody applicationIdBody);

  /**
   * Same arguments as the warning call above, but decodes IncreaseCreditLimitInfoResponse.
   */
  @PATCH("creditlimit/proceedcreditrequestalternativeoffer/{customerId}")
  Observable<IncreaseCreditLimitInfoResponse> patchProceedCreditRequestAlternativeOffer (@Path("customerId") String customerId, @Body ApplicationIdBody applicationIdBody);

  /**
   * Posts a ChangeLimitBody to 'Loan/LocChangeLimit', with a capital 'L', and decodes
   * ChangeLimitResponse.
   */
  @POST("Loan/LocChangeLimit")
  Observable<ChangeLimitResponse> postChangeLimit(@Body ChangeLimitBody body);

  /**
   * Posts a TransferBody and decodes PayAnyoneTransfer.
   */
  @POST("payanyone/transfer")
  Observable<PayAnyoneTransfer> postTransfer(@Body TransferBody body);

  /**
   * Two query values. 'A1' and token 't' give
   * payanyone/transactiondetails?applicationId=A1&token=t, and any null value is dropped.
   */
  @GET("payanyone/transactiondetails")
  Observable<TransactionDetails> getTransactionDetails(@Query("applicationId") String applicationId, @Query("token") String token);

  /**
   * Keyed by the applicationId query, decoding RecipientDetails.
   */
  @GET("payanyone/recipientdetails")
  Observable<RecipientDetails> getRecipientDetails(@Query("applicationId") String applicationId);

  /**
   * Keyed by the applicationId query, decoding TransferDailyLimit.
   */
  @GET("payanyone/transferdailylimit")
  Observable<TransferDailyLimit> getTransferDailyLimit(@Query("applicationId") String applicationId);

  /**
   * A PATCH carrying DeleteCustomerRecipients that returns a raw body.
   */
  @PATCH("payanyone/deletecustomerrecipients")
  Observable<ResponseBody> patchSavedContacts(@Body DeleteCustomerRecipients deleteCustomerRecipients);

  /**
   * Keyed by the applicationId query, decoding InitialWithdrawDefaults.
   */
  @GET("lookup/initialwithdrawdefaults")
  Observable<InitialWithdrawDefaults> getInitialWithdrawDefaults(@Query("applicationId") String applicationId);

  @FormUrlEncoded @POST("https://login.microsoftonline.com/YOUR_TENANT_ID/oauth2/v2.0/token")
  Observable<OAuth2Response> generateAccessToken(@Field("client_id") String clientId,
      @Field("client_secret") String clientSecret, @Field("scope") String scope, @Field("grant_type") String grantType);

  //region Refinance
  @GET("product/productsandoffers/{customerId}?includeRefinance=true") Observable<ProductAndOffers> getProductAndOffers(
      @Path("customerId") String customerId);

  /**
   * A Completable PATCH of PersonalDetailsPostBody, so no updated data comes back.
   */
  @PATCH("applyv2/editpersonaldetails") Completable patchApplicationPersonalDetails(@Body PersonalDetailsPostBody post);

  /**
   * patchEmploymentDetails and patchEmploymentDetailsV2 send the same body to paths that differ
   * only in the case of 'V'.
   */
  @PATCH("applyv2/editemploymentdetails") Completable patchEmploymentDetails(@Body EmploymentDetailsPatchBody post);

  /**
   * Identical to patchEmploymentDetails apart from the 'applyV2' prefix.
   */
  @PATCH("applyV2/editemploymentdetails") Completable patchEmploymentDetailsV2(@Body EmploymentDetailsPatchBody post);

  /**
   * editIncomeDetails and editIncomeDetailsV2 likewise differ only in the prefix case. Both are
   * Completables.
   */
  @PATCH("applyv2/editincomedetails") Completable editIncomeDetails(@Body IncomeDetailsBody post);

  /**
   * The 'applyV2' twin of editIncomeDetails.
   */
  @PATCH("applyV2/editincomedetails") Completable editIncomeDetailsV2(@Body IncomeDetailsBody post);

  /**
   * Posts SubmitRefinanceBody to 'submitrepeat' and decodes RefinanceResponse.
   */
  @POST("applyv2/submitrepeat") Observable<RefinanceResponse> submitRepeatRefinance(@Body SubmitRefinanceBody post);

  /**
   * Posts ScheduleACallBackBody and decodes ScheduleACallBackResponse.
   */
  @POST("contactschedule/createorupdatecontactschedule")
  Observable<ScheduleACallBackResponse> submitSchedule(@Body ScheduleACallBackBody post);
  //endregion

  //region DravaLix Plus
  @GET("mmeplus/getmmeplustransactions") Observable<DravaLixPlusPurchases> getPurchases(
      @Query("applicationId") String applicationId, @Query("pageNumber") Integer pageNumber);
  //endregion

  //region Freestyle
  @GET("freestyle/getfreestyletransactions") Observable<FreestyleTransactions> getFreestyleTransactions(
      @Query("applicationId") String applicationId, @Query("pageNumber") Integer pageNumber);

  /**
   * Keyed by customerId in the path, while getFreedom reads 'freestyle/getfreestyleinfo' with no
   * argument.
   */
  @GET("freestyle/getfreestyleinfo/{customerId}") Observable<FreestyleInfo> getFreestyleInfo(
      @Path("customerId") String customerId);
  //endregion

  //region Payment
  @GET("product/productdetails/{customerId}?includeAutopay=true") Observable<Products> getProductDetails(
      @Path("customerId") String customerId);

  /**
   * Keyed by the applicationId query, decoding LastSchedulePayment.
   */
  @GET("payment/haslastschedulepayment") Observable<LastSchedulePayment> getHasLastSchedulePayment(
      @Query("applicationId") String applicationId);

  /**
   * customerId goes in the path and brandId in the query; a null brandId is dropped.
   */
  @GET("Customer/CustomerAccess/{customerId}") Observable<CustomerAccess> getCustomerAccess(
      @Path("customerId") String customerId, @Query("brandId") String brandId);
  //endregion

  //region One Debt
  @GET("onedebt/onedebtapplication/{applicationId}")
  Observable<OneDebtApplicationResponse> getOneDebtApplication(
      @Path("applicationId") String applicationId);

  /**
   * Pairs a customerId path value with an ApplicationIdBody, the same shape as the creditlimit
   * proceed and cancel calls.
   */
  @POST("onedebt/runonedebtchecking/{customerId}")
  Observable<OneDebtCheckingResponse> submitOneDebtChecking(@Path("customerId") String customerId,
      @Body ApplicationIdBody applicationId);

  /**
   * Decodes the same OneDebtApplicationResponse as getOneDebtApplication.
   */
  @POST("onedebt/onedebtupdate")
  Observable<OneDebtApplicationResponse> submitOneDebtUpdate(@Body OneDebtUpdateBody oneDebtUpdateBody);
  //endregion

  //region LOC
  @GET("lookup/productdefaults")
  Observable<ProductDefaults> getProductDefaults();

  /**
   * Decodes an ArrayList of WithdrawalDetails for the application in the path.
   */
  @GET("applications/{applicationId}/loc-withdrawal-history")
  Observable<ArrayList<WithdrawalDetails>> getWithdrawalHistory(@Path("applicationId") String applicationId);

  /**
   * Shares WithdrawBody with postInitialWithdraw and postWithdraw. This call and
   * postInitialWithdraw decode a whole LoanApplication.
   */
  @POST("applications/loc-change-limit") Observable<LoanApplication> LocChangeLimit(@Body WithdrawBody body);

  /**
   * Same body and result types as LocChangeLimit, on a different path.
   */
  @POST("applications/loc-initial-withdraw") Observable<LoanApplication> postInitialWithdraw(@Body WithdrawBody body);

  /**
   * The placeholder under 'applications' is named customerId, and the call decodes a single
   * LoanDetails.
   */
  @POST("applications/{customerId}/loc-withdraw") Observable<LoanDetails> postWithdraw(@Path("customerId") String customerId, @Body WithdrawBody body);

  /**
   * Takes no arguments and decodes an ArrayList of LoanDetails.
   */
  @GET("applications/loc") Observable<ArrayList<LoanDetails>> getLineOfCreditList();

  /**
   * A POST carrying SurchargeBody that decodes Surcharge. surchargeAmount below sends a
   * SurchargeParam to a payment path and decodes a different type.
   */
  @POST("applications/surcharge-amount") Observable<Surcharge> getSurcharge(@Body SurchargeBody body);

  /**
   * Posts a SurchargeParam and decodes SurchargeAmountResponse.
   */
  @POST("payment/SurchargeAmount") Observable<SurchargeAmountResponse> surchargeAmount(@Body SurchargeParam surchargeParam);

  /**
   * Same SubmitBankAccountRequest as submitBankAccountV2, sent to
   * 'applyv2/submitbankaccountdetails' where the V2 call uses 'applyV2/SubmitBankAccountDetails'.
   */
  @POST("applyv2/submitbankaccountdetails") Observable<ApplicationResponse> submitBankAccount(@Body SubmitBankAccountRequest submitBank);

  /**
   * Takes a LocWithdrawRequestBody rather than WithdrawBody, and decodes WithdrawResponse.
   */
  @POST("loan/locwithdraw") Observable<WithdrawResponse> postLocWithdraw(@Body LocWithdrawRequestBody withdrawBody);
  //endregion
}
