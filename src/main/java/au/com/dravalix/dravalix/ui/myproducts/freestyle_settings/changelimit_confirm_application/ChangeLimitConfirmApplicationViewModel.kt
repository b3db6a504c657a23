/*
 * Runs the confirm step of a credit-limit change. onContinue posts the applicant's collected
 * details with the requested limit, and the server's result code is turned into one screen state
 * published through a single LiveData. The two alternative-offer calls reuse a request body built
 * from the application id at construction. The warning variant only reports RequestSent when the
 * server answers true. Every call sets Loading on subscribe, handles its result on the main
 * thread, turns failures into an Error state and is tracked in one CompositeDisposable, which is
 * cleared when the view model is cleared.
 */
package au.com.dravalix.dravalix.ui.myproducts.freestyle_settings.changelimit_confirm_application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.constant.ActionResultType
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.update_credit_limit.ApplicationIdBody
import au.com.dravalix.dravalix.core.model.update_credit_limit.IncreaseCreditLimitInfoBody
import au.com.dravalix.dravalix.core.model.update_credit_limit.IncreaseCreditLimitInfoResponse
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ChangeLimitConfirmApplicationViewModel(
        private var loanApplicationForm: LoanApplicationForm,
        private var sharedPrefManager: SharedPrefManager,
        private var requestedLimit: Int,
) : ViewModel() {

    /**
     * Holds every subscription started here so onCleared can drop them together and no callback
     * writes state after the view model is gone.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Only source of screen state. It is written with value, which needs the main thread, so every
     * public call here must be made from the main thread.
     */
    private val _changeLimitConfirmApplicationState = MutableLiveData<ChangeLimitConfirmApplicationState>()
    /**
     * Built once from the form's applicationId at construction. setLoanApplicationForm does not
     * rebuild it, so both alternative-offer calls keep sending the original id even after the form
     * is replaced.
     */
    private val requestBody =  ApplicationIdBody(loanApplicationForm.applicationId)

    fun getChangeLimitApplicationForm(): LoanApplicationForm {
        return loanApplicationForm
    }

    /**
     * Replaces the form that onContinue reads and that LoginToBank carries. requestBody keeps the
     * old application id.
     */
    fun setLoanApplicationForm(loanApplicationForm: LoanApplicationForm) {
        this.loanApplicationForm = loanApplicationForm
    }

    fun getChangeLimitConfirmApplicationState(): LiveData<ChangeLimitConfirmApplicationState> {
        return _changeLimitConfirmApplicationState
    }

    val updateCreditLimit: Boolean = true;

    /**
     * Collects every section of the form into one body together with the requested limit and the
     * hardship choice. The server's answer is routed through showAccordingToResultType, like the
     * alternative-offer acceptance.
     */
    fun onContinue(acceptFinancialHardship: Boolean) {
        // No request body is built when the loan reasons are missing
        var body: IncreaseCreditLimitInfoBody? = loanApplicationForm.personalDetailsPostBody?.loanReasonIdList?.let {
            // The !! reads on personalDetailsPostBody are reached only inside this let, which runs
            // only when that section and its loanReasonIdList were non-null. Missing employment,
            // income or expense sections leave their fields null rather than failing.
            IncreaseCreditLimitInfoBody(
                applicationId = loanApplicationForm.applicationId,
                customerId = sharedPrefManager.userDetails?.customerId,
                brandId = "1",
                leadSourceId = "16",
                requestedLimit = requestedLimit,
                loanReasonIds = it,
                reasonDetailed = loanApplicationForm.personalDetailsPostBody!!.reasonDetailed,
                employmentStatusId = loanApplicationForm.employmentDetailsPostBody?.statusId,
                employerSectorId = loanApplicationForm.employmentDetailsPostBody?.sectorId,
                employerName = loanApplicationForm.employmentDetailsPostBody?.employerName,
                phoneNo = loanApplicationForm.employmentDetailsPostBody?.employerPhoneNo,
                salary = loanApplicationForm.incomeDetails?.salaryAmount,
                employmentLengthId = loanApplicationForm.employmentDetailsPostBody?.lengthId,
                citizenshipStatusId = loanApplicationForm.personalDetailsPostBody!!.citizenshipId,
                payFrequencyId = loanApplicationForm.incomeDetails?.payFrequencyId,
                nextPayDate = loanApplicationForm.incomeDetails?.nextPaymentDate,
                governmentBenefits = loanApplicationForm.incomeDetails?.govBenefits,
                livingExpenses = loanApplicationForm.expenseDetailsBody?.livingExpenses,
                rent = loanApplicationForm.expenseDetailsBody?.rent,
                loanCommitments = loanApplicationForm.expenseDetailsBody?.loanCommitments,
                creditCardLimit = loanApplicationForm.creditLimit.toString(),
                acceptFinancialHardship = acceptFinancialHardship,
                bankName = loanApplicationForm.bankName,
                accountName = loanApplicationForm.accountName,
                sortCode = loanApplicationForm.sortCode,
                accountNumberHashed = loanApplicationForm.accountNumberHashed,
                accountNumberEncrypted = loanApplicationForm.accountNumberEncrypted,
                bankIsActive = loanApplicationForm.bankIsActive,
                accountTypeId = loanApplicationForm.accountTypeId,
                dependants = loanApplicationForm.expenseDetailsBody?.dependants,
                debtObligation = loanApplicationForm.expenseDetailsBody?.debt,
                utilitiesInsurance = loanApplicationForm.expenseDetailsBody?.utilities,
                transport = loanApplicationForm.expenseDetailsBody?.transport
            )
        }
        // A new ApiClient is created for each call. doOnSubscribe runs on the thread that calls
        // subscribe, before subscribeOn moves the request to the io scheduler, which is why the
        // caller's thread must be the main thread.
        compositeDisposable.add(ApiClient().securedApiInterface.postIncreaseCreditLimitWithCustomerInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Loading stays until the response or error maps to another state. A response
                    // whose code is unmatched leaves Loading showing.
                    _changeLimitConfirmApplicationState.value = ChangeLimitConfirmApplicationState.Loading
                }
                .subscribe(
                        { response ->
                            showAccordingToResultType(response)
                        },
                        {
                            // Network and parsing failures become an Error state carrying the
                            // message ErrorHelper derives from the throwable.
                            setErrorState(it)
                        }
                ))
    }

    /**
     * Accepts the alternative offer. It sends the stored customerId, which is null when no user
     * details are saved, and the constructor-time application id. The reply goes through the same
     * result-code mapping as onContinue, so it can lead to another offer or to a final state.
     */
    fun proceedAlternativeOffer() {
        compositeDisposable.add(ApiClient().securedApiInterface.patchProceedCreditRequestAlternativeOffer(
            sharedPrefManager.userDetails?.customerId, requestBody
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe{
                _changeLimitConfirmApplicationState.value = ChangeLimitConfirmApplicationState.Loading
            }
            .subscribe(
                {
                    showAccordingToResultType(it)
                },
                {
                    setErrorState(it)
                }))
    }


    /**
     * The reply here is a boolean, not a result code. Only true produces RequestSent, while false
     * or null leaves the state at Loading.
     */
    fun proceedWarningWithAlternativeOffer() {
        compositeDisposable.add(ApiClient().securedApiInterface.patchProceedCreditRequestAlternativeOfferWarning(
            sharedPrefManager.userDetails?.customerId, requestBody
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                _changeLimitConfirmApplicationState.value = ChangeLimitConfirmApplicationState.Loading
            }
            .subscribe(
                { success ->
                    if (success == true) {
                        _changeLimitConfirmApplicationState.value =
                            ChangeLimitConfirmApplicationState.RequestSent
                    }
                },
                {
                    setErrorState(it)
                }))
    }

    /**
     * Chooses the screen state from creditUpdateActionResults. Every branch except LOGIN_TO_BANK
     * needs a non-null message, so a matching code with a null message, or any unlisted code, sets
     * nothing and the previous Loading stays. For example, the ALTERNATIVE_OFFER code with message
     * "X" produces AlternativeOffer("X").
     */
    private fun showAccordingToResultType(data: IncreaseCreditLimitInfoResponse) {
        when (data.creditUpdateActionResults) {
            ActionResultType.LOGIN_TO_BANK.code -> {
                // Passes the current form rather than a message, so the bank-login step can carry
                // on with the same application data.
                loginToBank(loanApplicationForm)
            }
            ActionResultType.ALTERNATIVE_OFFER.code -> {
                data.message?.let {
                    alternativeOffer(it)
                }
            }
            ActionResultType.WARNING_WITH_ALTERNATIVE_OFFER.code -> {
                data.message?.let {
                    warningWithAlternativeOffer(it)
                }
            }
            ActionResultType.CREDIT_LIMIT_SUCCESS.code -> {
                data.message?.let {
                    creditLimitSuccess(it)
                }
            }
            ActionResultType.FOR_APPROVAL.code -> {
                data.message?.let {
                    forApproval(it)
                }
            }
            ActionResultType.REQUEST_REJECTED.code -> {
                data.message?.let {
                    requestRejected(it)
                }
            }
            ActionResultType.REQUEST_UNAVAILABLE.code -> {
                data.message?.let {
                    requestUnavailable(it)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Each helper below only wraps its argument in the matching state and posts it. They rely on
     * being called from the main-thread subscribe callback.
     */
    private fun loginToBank(loanApplicationForm: LoanApplicationForm) {
        _changeLimitConfirmApplicationState.value =
                ChangeLimitConfirmApplicationState.LoginToBank(loanApplicationForm)
    }

    private fun alternativeOffer(message: String) {
        _changeLimitConfirmApplicationState.value =
                ChangeLimitConfirmApplicationState.AlternativeOffer(message)
    }

    private fun warningWithAlternativeOffer(message: String) {
        _changeLimitConfirmApplicationState.value =
                ChangeLimitConfirmApplicationState.WarningWithAlternativeOffer(message)
    }

    private fun creditLimitSuccess(message: String) {
        _changeLimitConfirmApplicationState.value =
                ChangeLimitConfirmApplicationState.CreditLimitSuccess(message)
    }

    private fun forApproval(message: String) {
        _changeLimitConfirmApplicationState.value =
                ChangeLimitConfirmApplicationState.ForApproval(message)
    }

    private fun requestRejected(message: String) {
        _changeLimitConfirmApplicationState.value =
                ChangeLimitConfirmApplicationState.RequestRejected(message)
    }

    private fun requestUnavailable(message: String) {
        _changeLimitConfirmApplicationState.value =
                ChangeLimitConfirmApplicationState.RequestUnavailable(message)
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes every tracked subscription, so no pending request calls back into this
        // view model.
        compositeDisposable.clear()
    }

    /**
     * Shared by all three calls. It replaces Loading with an Error holding a display message,
     * never the raw throwable.
     */
    private fun setErrorState(throwable: Throwable) {
        _changeLimitConfirmApplicationState.value = ChangeLimitConfirmApplicationState.Error(ErrorHelper.getErrorMessage(throwable))
    }

}
