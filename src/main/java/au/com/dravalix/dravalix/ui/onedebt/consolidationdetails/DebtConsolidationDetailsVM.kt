/*
 * Drives a debt consolidation details screen and reports every outcome through one state stream.
 * On construction it reads lookup lists and loan limits from SharedPrefManager, and it loads the
 * stored one-debt application when the form already has an applicationId. The screen pushes debt
 * lists in with updateDebtConsolidation and checks each debt with validateDebt. onContinue checks
 * the total against the maximum. It then either posts personal details first and chains the edit
 * request, or edits straight away. All requests sit in compositeDisposable, which onCleared
 * clears.
 */
package au.com.dravalix.dravalix.ui.onedebt.consolidationdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.data.AppsflyerManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.LookUp
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.onedebt.CustomerDebt
import au.com.dravalix.dravalix.core.model.onedebt.DebtConsolidation
import au.com.dravalix.dravalix.core.model.request.AppsFlyerData
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.util.Console
import au.com.dravalix.dravalix.ui.applyforms.debt_consolidation.DebtConsolidationDetailsStates

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DebtConsolidationDetailsVM(
    private val sharedPrefManager: SharedPrefManager, val loanApplicationForm: LoanApplicationForm
) : ViewModel() {
    /**
     * One channel carries Loading, Error, OneDebtApplication, InvalidAmount and Proceed, so a
     * later emission replaces an earlier one for observers.
     */
    private val _state = MutableLiveData<DebtConsolidationDetailsStates>()
    val state: LiveData<DebtConsolidationDetailsStates> get() = _state
    private val citizenshipStatusSelection = MutableLiveData(ArrayList<LookUp>())
    private val consolidationDebtTypesSelection = MutableLiveData(ArrayList<LookUp>())
    private val compositeDisposable = CompositeDisposable()
    val consolidationDebtTypes: LiveData<ArrayList<LookUp>> get() = consolidationDebtTypesSelection
    /**
     * The working payload stays null until updateDebtConsolidation or getOneDebtApplication sets
     * it, and editDebtConsolidation sends whatever it holds.
     */
    private val debtConsolidation = MutableLiveData<DebtConsolidation>()
    private val _maximumLoanAmount = MutableLiveData<Int?>()
    val maximumLoanAmount: LiveData<Int?> get() = _maximumLoanAmount
    private val _minimumOneDebtLoanAmount = MutableLiveData<Int?>()
    val minimumOneDebtLoanAmount: LiveData<Int?> get() = _minimumOneDebtLoanAmount

    /**
     * These reads are synchronous, so the limits are already set before the view observes them or
     * calls validateDebt.
     */
    init {
        sharedPrefManager.getLookupCollection().run {
            citizenshipStatusSelection.value = citizenshipStatuses.toCollection(ArrayList())
            consolidationDebtTypesSelection.value =
                consolidatedDebtTypes.toCollection(ArrayList())
        }
        sharedPrefManager.productDefaults.let {
            _maximumLoanAmount.value = it.maximumLoanAmount
            _minimumOneDebtLoanAmount.value = it.minimumOneDebtLoanAmount
        }
        if (loanApplicationForm.applicationId != null) {
            getOneDebtApplication()
            Console.log("loanApplication $loanApplicationForm")
        }
    }


    /**
     * The first call builds a new DebtConsolidation with the form's current applicationId. Later
     * calls swap only the debt list, which keeps fields loaded by getOneDebtApplication, such as
     * the requested duration.
     */
    fun updateDebtConsolidation(_customerDebts: List<CustomerDebt>) {
        if (debtConsolidation.value == null) {
            debtConsolidation.value =
                DebtConsolidation(null, loanApplicationForm.applicationId, _customerDebts)
        } else {
            debtConsolidation.value?.customerDebts = _customerDebts
        }
    }

    /**
     * The personal details body is mutated in place and then posted. If personalDetailsPostBody is
     * null, no request is made and onSubscribeResult never runs.
     */
    private fun createPersonalFromRepeat(onSubscribeResult: (() -> Unit)? = null) {
        loanApplicationForm.personalDetailsPostBody?.run {
            customerId = sharedPrefManager.getUserDetails()?.customerId
            type = loanApplicationForm.productType.code
            leadSourceId = "16"
            applicationTypeId = "87001"


            // AppsFlyer attribution
            mediaSource = sharedPrefManager.sourceId
            campaignId = sharedPrefManager.campaignId
            // AppsFlyerData is attached only when a sourceId is stored.
            if (sharedPrefManager.sourceId != null) {
                val callitId = AppsflyerManager.getInstance().getAppsFlyerId().toString()
                val mediaSource = sharedPrefManager.sourceId.toString()
                val campaignId = sharedPrefManager.campaignId.toString()
                appsFlyerData = AppsFlyerData(callitId, campaignId, mediaSource)
            }

            compositeDisposable.add(
                ApiClient().securedApiInterface.postPersonalDetailsV2(this)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe { _state.value = DebtConsolidationDetailsStates.Loading }
                    .subscribe({
                        // The form is updated first so its applicationId is set before the
                        // callback runs editDebtConsolidation, which reads that id.
                        loanApplicationForm.updateFromResponse(it)
                        debtConsolidation.value?.apply {
                            it.applicationId?.let { id -> applicationId = id }
                        }
                        // The callback fires only on success; on failure the flow stops at the
                        // Error state.
                        onSubscribeResult?.invoke()
                    }, {
                        _state.value = DebtConsolidationDetailsStates.Error(ErrorHelper.getErrorMessage(it))
                    })
            )

        }

    }

    /**
     * Null debts and null balances are skipped in the sum. For example, balances of 4000 and 7000
     * give 11000; against a maximum of 10000 this emits InvalidAmount and sends no request. When
     * maximumLoanAmount is null, no limit check happens.
     */
    fun onContinue() {
        var total = 0.0
        debtConsolidation.value?.customerDebts?.forEach { debt -> debt?.balanceAmount?.let { total += it } }
        var hasError = false
        maximumLoanAmount.value?.let {
            if (total > it) {
                _state.value = DebtConsolidationDetailsStates.InvalidAmount(
                    "Maximum debt consolidation\namount is ${TextHelper.convertToDisplayFormat(it.toDouble())}",
                    "Please remove a debt to proceed",
                    true
                )
                hasError = true
            }
        }
        Console.log("---- what is loanApplicationForm.applicationId? ${loanApplicationForm.applicationId}")
        if (!hasError) {
            // Without an applicationId there is nothing to edit yet, so the personal details post
            // must create the application first.
            if (loanApplicationForm.applicationId == null)
                createPersonalFromRepeat {
                    editDebtConsolidation()
                }
            else editDebtConsolidation()
        }
    }

    /**
     * This fetch runs only from init, and only when an applicationId exists.
     */
    private fun getOneDebtApplication() {
        compositeDisposable.add(
            ApiClient().securedApiInterface.getOneDebtApplication(loanApplicationForm.applicationId.toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _state.value = DebtConsolidationDetailsStates.Loading
                }.subscribe({
                    // The first argument is the stringified additionFundsRequested, so a null
                    // there becomes the text "null".
                    debtConsolidation.value = DebtConsolidation(
                        it.additionFundsRequested.toString(), it.applicationId, it.customerDebts,
                        null, null, it.requestedDurationInt)
                    // A response id that is null, empty or "0" is replaced with the form's id; for
                    // example, "0" becomes the form's applicationId.
                    if (debtConsolidation.value?.applicationId.isNullOrEmpty() || debtConsolidation.value?.applicationId.equals(
                            "0")
                    ) {
                        debtConsolidation.value?.applicationId = loanApplicationForm.applicationId
                    }
                    _state.value = DebtConsolidationDetailsStates.OneDebtApplication(it)
                }, {
                    _state.value = DebtConsolidationDetailsStates.Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }


    /**
     * The form's id overrides the payload's id when present, and the loan reason fields are
     * cleared before sending.
     */
    private fun editDebtConsolidation() {
        debtConsolidation.value?.apply {
            loanApplicationForm.applicationId?.let { applicationId = it }
            loanReasonDetailed = ""
            loanReasonIds = listOf()
        }
        compositeDisposable.add(
            ApiClient().securedApiInterface.editDebtConsolidation(debtConsolidation.value).subscribeOn(
                    Schedulers.io()
                )
                .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe {
                    _state.value = DebtConsolidationDetailsStates.Loading
                }.subscribe({
                    // Proceed is emitted only when the payload is non-null, and it carries that
                    // payload to the next screen.
                    debtConsolidation.value?.let { _state.value = DebtConsolidationDetailsStates.Proceed(it) }
                }, { _state.value = DebtConsolidationDetailsStates.Error(ErrorHelper.getErrorMessage(it)) })
        )
    }

    /**
     * Every field is checked on its own, so several errors can be reported at once. A later
     * balance check overwrites an earlier balanceOwingError; for example, a balance of 50 with a
     * monthly repayment of 80 ends with the monthly repayment message, not the minimum one.
     */
    fun validateDebt(customeDebt: CustomerDebt): DebtConsolidationDetailsStates.DebtInvalidFiels {
        val validation = DebtConsolidationDetailsStates.DebtInvalidFiels()
        customeDebt.run {
            if (debtTypeId == null) validation.debtTypeError = "debtTypeId error"
            if (debtDescription.isNullOrEmpty())
                validation.descriptionError =
                    sharedPrefManager.context.getString(R.string.onedebt_please_enter_debt_description)
            if (institutionName.isNullOrEmpty())
                validation.institutionError =
                    sharedPrefManager.context.getString(R.string.onedebt_please_enter_institution_name)
            if (balanceAmount == null) {
                validation.balanceOwingError =
                    sharedPrefManager.context.getString(R.string.onedebt_please_enter_balance_owing_amount)
            } else balanceAmount?.let {
                // Balances below 100 are rejected.
                if (it < 100.0) {
                    validation.balanceOwingError = "Amount is lower than \$100 minimum debt"
                }
                _maximumLoanAmount.value?.let { amount ->
                    if (it > amount) {
                        val maxAmount = TextHelper.convertToDisplayFormat(amount.toDouble())
                        // If the formatted maximum contains a dot, its last three characters are
                        // dropped, so a value ending in ".00" is shown without cents.
                        val maxAmountFormat =
                            if (maxAmount.contains(".")) maxAmount.removeRange(maxAmount.length - 3,
                                maxAmount.length) else maxAmount
                        validation.balanceOwingError = "Amount is more than $maxAmountFormat maximum debt"
                    }
                }
                // The repayment check runs only when a balance exists, and it sets errors on both
                // fields.
                if (monthlyRepaymentAmount != null && monthlyRepaymentAmount!! > (it)) {
                    validation.balanceOwingError = "Amount is lower than monthly repayment"
                    validation.monthlyRepaymentError = "Amount is greater than balance owing"
                }
            }
            if (interestRate == null)
                validation.interestRateError =
                    sharedPrefManager.context.getString(R.string.onedebt_please_enter_debt_interest_rate)
            else interestRate?.let {
                // Rates above 30 fail, and exactly 30 passes.
                if (it > 30.0)
                    validation.interestRateError = "Interest rate should not be more than 30%"
            }
            if (monthlyRepaymentAmount == null) validation.monthlyRepaymentError =
                sharedPrefManager.context.getString(R.string.onedebt_please_enter_monthly_repayment)

        }
        return validation
    }

    /**
     * Clearing disposes pending requests, so their callbacks cannot write state after the
     * ViewModel is gone.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

}
