/*
 * Drives the generic home card. It picks one display state from the blacklist flag, the customer
 * access and the current loan, and it loads an in-progress application when the user continues it.
 * Every outcome goes to a single LiveData, so the screen watches one stream that moves through
 * Loading to a result or to Error. Continuing first fetches the application by id; a repeat loan
 * then triggers a second fetch by customer id, and the two responses are merged into a
 * LoanApplicationForm. All requests share one CompositeDisposable, which is cleared with the
 * ViewModel.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.home_generic

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.constant.LoanApplicationType
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.CurrentLoan
import au.com.dravalix.dravalix.core.model.CustomerAccess
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication
import au.com.dravalix.dravalix.core.model.request.EmploymentDetailsPostBody
import au.com.dravalix.dravalix.core.model.request.ExpenseDetailsBody
import au.com.dravalix.dravalix.core.model.request.IncomeDetailsBody
import au.com.dravalix.dravalix.core.model.request.PersonalDetailsPostBody
import au.com.dravalix.dravalix.core.model.update_credit_limit.ApplicationIdBody
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The constructor values are fixed for the ViewModel's life. values() and runOneDebtChecking read
 * them, so a changed loan or access needs a new instance.
 */
class HomeGenericViewModel(
    private val currentLoan: CurrentLoan? = null,
    private val isBlacklisted: Boolean? = null,
    private val customerAccess: CustomerAccess? = null,
) : ViewModel() {

    /**
     * Updates use .value, which must run on the main thread. doOnSubscribe fires on the
     * subscribing thread, so the public methods are expected to be called from the main thread.
     */
    private val _homeGenericState: MutableLiveData<HomeGenericState> = MutableLiveData()
    val homeGenericState: LiveData<HomeGenericState>
        get() = _homeGenericState

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Set only on the repeat-loan path, at the same moment ContinueApplication is emitted. It is
     * null when the product or loan type is missing.
     */
    var loanApplicationForm: LoanApplicationForm? = null
        private set

    /**
     * Taken from the current loan at construction and used by onContinueApplication. If it is
     * null, continuing does nothing.
     */
    private var loanNumber: String? = currentLoan?.applicationId

    /**
     * Emits at most one state, checked in priority order: blacklist, then a declined application,
     * then a continuable loan. A null flag counts as false, so isBlacklisted = null with
     * showDeclinedLoan = true gives DeclinedApplicationState. If no branch matches, nothing is
     * posted and observers keep any earlier state.
     */
    fun values() {
        when {
            isBlacklisted == true -> {
                _homeGenericState.value = HomeGenericState.BlacklistedApplicationState
            }

            customerAccess != null && customerAccess.showDeclinedLoan == true -> {
                _homeGenericState.value = HomeGenericState.DeclinedApplicationState(
                    customerAccess.lastDeclinedApplicationDate,
                    customerAccess.lastDeclinedRequestedDisplayAmount,
                    customerAccess.remainingDaysApplyDenied
                )
            }

            currentLoan != null && currentLoan.isContinueApplication -> {
                _homeGenericState.value = HomeGenericState.CurrentApplicationState(
                    currentLoan.requestedDisplayAmount,
                    currentLoan.durationInYears,
                    currentLoan.applicationId,
                    currentLoan.requestedProduct,
                    currentLoan.applicationTypeId
                )
            }

            else -> {}

        }

    }

    fun onContinueApplication() {
        fetchApplication(
            loanNumber
        )
    }

    // Fetch the application by its id; repeat loans are continued from the customer's application
    private fun fetchApplication(applicationId: String?) {
        // A null id returns before any request, so no Loading state appears.
        applicationId ?: return
        compositeDisposable.add(ApiClient().securedApiInterface.getApplicationById(applicationId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { _homeGenericState.value = HomeGenericState.Loading }.subscribe(
                { application ->
                    if (application.loanApplicationType == LoanApplicationType.REPEAT) {
                        // The second call emits Loading again and later ContinueApplication or
                        // Error. Repeat loans therefore never get NewContinueApplication.
                        fetchApplication(application)

                    } else {
                        _homeGenericState.value =
                            HomeGenericState.NewContinueApplication(application)
                    }
                },
                { e ->
                    e.printStackTrace()
                    // The error is logged and turned into a user message. The state stays Error
                    // until another call changes it.
                    _homeGenericState.value = HomeGenericState.Error(ErrorHelper.getErrorMessage(e))
                }))
    }

    // Fetch the customer's application and build the loan application form from it
    private fun fetchApplication(data: LoanApplication) {
        // Without a stored customer id, no request is made and no new state is set. After a
        // repeat-loan fetch, the screen is then left on the Loading state set by the first
        // request.
        SharedPrefManager.getInstance().userDetails?.customerId?.let {
            compositeDisposable.add(ApiClient().securedApiInterface.getApplicationByCustomerId(it)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _homeGenericState.value = HomeGenericState.Loading }.subscribe(
                    { application ->

                        val productType = data.productType_2
                        val loanApplicationType = data.loanApplicationType
                        // The form constructor needs both the product type and the loan type. If
                        // either is null the form is null, yet ContinueApplication is still
                        // emitted carrying null.
                        loanApplicationForm = if (productType != null && loanApplicationType != null) {
                            val loanApplicationForm = LoanApplicationForm(
                                productType,
                                loanApplicationType,
                                data.loanStage,
                                data.loanStatus
                            )
                            loanApplicationForm.applicationId = data.applicationId
                            loanApplicationForm.applicationTypeId = data.applicationTypeId
                            // The reason detail, birth date, marital status and expense figures
                            // come from the customer-level response. The amounts, address,
                            // employment, income and bank details come from the application
                            // fetched by id.
                            val reasonDetailed =
                                application.reasonDetailed
                            loanApplicationForm.personalDetailsPostBody =
                                PersonalDetailsPostBody(
                                    requestedAmount = data.personalDetails?.requestedAmount,
                                    loanReasonIdList = data.personalDetails?.loanReasonIdList
                                        ?: arrayListOf(),
                                    reasonDetailed = reasonDetailed,
                                    birthDate = DateTimeFormatter.getDisplayDate(application.personalDetails?.dateOfBirth),
                                    citizenshipId = data.personalDetails?.citizenshipId,
                                    dependentsTypeId = data.personalDetails?.dependentsTypeId,
                                    maritalStatusId = application.personalDetails?.maritalStatusId,
                                    residentialStatusId = data.personalDetails?.residentialStatusId,
                                    addressLine1 = data.personalDetails?.address?.addressLine1,
                                    addressLine2 = data.personalDetails?.address?.addressLine2,
                                    addressLine3 = data.personalDetails?.address?.addressLine3,
                                    city = data.personalDetails?.address?.city,
                                    postalCode = data.personalDetails?.address?.postalCode,
                                )
                            loanApplicationForm.employmentDetailsPostBody =
                                EmploymentDetailsPostBody(
                                    data.applicationId,
                                    data.employmentDetails?.employerName,
                                    data.employmentDetails?.statusId,
                                    data.employmentDetails?.sectorId,
                                    data.employmentDetails?.lengthId,
                                    data.employmentDetails?.employerPhoneNo
                                )
                            // The next payment date goes through the same display-date conversion
                            // as the birth date above.
                            loanApplicationForm.incomeDetails = IncomeDetailsBody(
                                data.applicationId,
                                DateTimeFormatter.getDisplayDate(data.financialDetails?.nextPaymentDate),
                                data.financialDetails?.salaryAmount,
                                data.financialDetails?.govBenefits,
                                data.financialDetails?.payFrequencyId
                            )
                            loanApplicationForm.expenseDetailsBody = ExpenseDetailsBody(
                                data.applicationId,
                                application.expenseDetails?.livingExpenses,
                                application.expenseDetails?.dependants,
                                application.expenseDetails?.rent,
                                application.expenseDetails?.debtObligation,
                                application.expenseDetails?.utilities,
                                application.expenseDetails?.transport,
                                application.expenseDetails?.loanCommitments,
                                application.expenseDetails?.houseHoldExpensePercentage
                            )
                            loanApplicationForm.bankDetails = data.bankDetails
                            loanApplicationForm
                        } else {
                            null
                        }
                        // Passes the property that was just assigned, so observers and later
                        // readers of loanApplicationForm see the same object.
                        _homeGenericState.value =
                            HomeGenericState.ContinueApplication(loanApplicationForm)

                    }, { e ->
                        _homeGenericState.value =
                            HomeGenericState.Error(ErrorHelper.getErrorMessage(e))
                    })
            )
        }
    }

    /**
     * Needs an application id on the current loan; without one, nothing is sent. The id is read
     * again through getLoanId, and the customer id is passed as stored, possibly null.
     */
    fun runOneDebtChecking() {
        this.currentLoan?.applicationId ?: return
        compositeDisposable.add(
            ApiClient().securedApiInterface.submitOneDebtChecking(
                SharedPrefManager.getInstance().userDetails?.customerId,
                ApplicationIdBody(
                    getLoanId()
                )
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _homeGenericState.value = HomeGenericState.Loading }
                .subscribe({ response ->
                    _homeGenericState.value = HomeGenericState.RunOneDebtChecking(response)
                }, { e ->
                    _homeGenericState.value = HomeGenericState.Error(ErrorHelper.getErrorMessage(e))
                })
        )
    }

    /**
     * Reads the constructor loan rather than loanNumber; both start from the same id.
     */
    fun getLoanId(): String? = currentLoan?.applicationId

    override fun onCleared() {
        super.onCleared()
        // Disposes pending requests so their callbacks stop setting state once the ViewModel is
        // gone. clear() leaves the container reusable.
        compositeDisposable.clear()
    }
}
