/*
 * ViewModel for the debt consolidation step of a loan application. On creation it reads the lookup
 * lists and product loan limits from SharedPrefManager. If the form already has an application id,
 * it also loads the saved debts from the API. The screen passes the debt list in through
 * updateDebtConsolidation, checks each debt with validateDebt, then calls onContinue. onContinue
 * checks the total and either edits the consolidation directly or first posts personal details to
 * get an application id. All results reach the UI as DebtConsolidationDetailsStates on the state
 * LiveData, and every request is held in one CompositeDisposable that onCleared releases.
 */
package au.com.dravalix.dravalix.ui.applyforms.debt_consolidation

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
import au.com.dravalix.dravalix.ui.applyforms.debt_consolidation.DebtConsolidationDetailsStates.DebtInvalidFiels
import au.com.dravalix.dravalix.ui.applyforms.debt_consolidation.DebtConsolidationDetailsStates.Error
import au.com.dravalix.dravalix.ui.applyforms.debt_consolidation.DebtConsolidationDetailsStates.InvalidAmount
import au.com.dravalix.dravalix.ui.applyforms.debt_consolidation.DebtConsolidationDetailsStates.Loading
import au.com.dravalix.dravalix.ui.applyforms.debt_consolidation.DebtConsolidationDetailsStates.OneDebtApplication
import au.com.dravalix.dravalix.ui.applyforms.debt_consolidation.DebtConsolidationDetailsStates.Proceed

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Takes the shared preferences holder and an optional application form, whose applicationId
 * decides whether existing debts are loaded and whether personal details must be posted first.
 */
class DebtConsolidationDetailsVM(
    private val sharedPrefManager: SharedPrefManager,
    val loanApplicationForm: LoanApplicationForm?,
) : ViewModel() {
    /**
     * Single channel for UI outcomes: Loading, Error, InvalidAmount, OneDebtApplication and
     * Proceed.
     */
    private val _state = MutableLiveData<DebtConsolidationDetailsStates>()
    private val citizenshipStatusSelection: MutableLiveData<ArrayList<LookUp?>?> =
        MutableLiveData(ArrayList())
    private val consolidationDebtTypesSelection: MutableLiveData<ArrayList<LookUp?>?> =
        MutableLiveData(ArrayList())
    /**
     * Collects every request subscription so that onCleared can drop them together.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * The consolidation being edited, which is later sent to the API; it stays null until
     * updateDebtConsolidation or a successful load sets it.
     */
    private val debtConsolidation: MutableLiveData<DebtConsolidation?> = MutableLiveData()
    /**
     * Upper limit from product defaults, used both for the total in onContinue and for each
     * balance in validateDebt.
     */
    private val _maximumLoanAmount: MutableLiveData<Int?> = MutableLiveData()
    private val _minimumOneDebtLoanAmount: MutableLiveData<Int?> = MutableLiveData()

    /**
     * The !! calls throw during construction if the lookup collection, either list or the product
     * defaults are missing from preferences.
     */
    init {
        val lookup = sharedPrefManager.lookupCollection
        citizenshipStatusSelection.value = ArrayList(lookup!!.citizenshipStatuses!!)
        consolidationDebtTypesSelection.value = ArrayList(lookup.consolidatedDebtTypes!!)
        val productDefault = sharedPrefManager.productDefaults
        _maximumLoanAmount.setValue(productDefault!!.maximumLoanAmount)
        _minimumOneDebtLoanAmount.setValue(productDefault!!.minimumOneDebtLoanAmount)

        // The existing debts are only fetched when resuming an application that already has an id.
        if (loanApplicationForm?.applicationId != null) {
            getOneDebtApplication()
            Console.log("loanApplication $loanApplicationForm")
        }
    }

    val state: LiveData<DebtConsolidationDetailsStates>
        get() = _state

    val maximumLoanAmount: LiveData<Int?>
        get() = _maximumLoanAmount

    val consolidationDebtTypes: LiveData<ArrayList<LookUp?>?>
        get() = consolidationDebtTypesSelection

    val minimumOneDebtLoanAmount: LiveData<Int?>
        get() = _minimumOneDebtLoanAmount

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
    /**
     * The first call builds a new consolidation that carries the form's application id. Later
     * calls only replace its debt list, so an id or duration loaded earlier is kept.
     */
    fun updateDebtConsolidation(_customerDebts: List<CustomerDebt>) {
        if (debtConsolidation.value == null)
            debtConsolidation.value = DebtConsolidation(null, loanApplicationForm?.applicationId, _customerDebts)
        else
            debtConsolidation.value?.customerDebts = _customerDebts
    }
    /**
     * Sums the balances of all non-null debts, counting a missing balance as 0. For example,
     * balances 5000 and 12000 against a maximum of 15000 give 17000, so InvalidAmount is emitted
     * and no request is sent. If the maximum is null, the check is skipped.
     */
    fun onContinue() {
        var totalDebt = 0.0
        var isError = false
        debtConsolidation.value?.customerDebts?.forEach {
            if (it!=null)
                totalDebt+=(it!!.balanceAmount ?: 0.0)
        }
        maximumLoanAmount.value?.let { maxLoanAmount ->
            if (totalDebt > maxLoanAmount){
                _state.value = InvalidAmount("Maximum debt consolidation\namount is ${TextHelper.convertToDisplayFormat(maxLoanAmount.toDouble())}", "Please remove a debt to proceed", true)
                isError = true
            }
        }
        Console.log("---- what is loanApplicationForm.applicationId? ${loanApplicationForm?.applicationId}")
        if (!isError){
            // Without an application id, personal details are posted first, and the edit runs only
            // from that call's success callback, so it is sent with the new id.
            if (loanApplicationForm?.applicationId == null) {
                createPersonalFromRepeat{
                    editDebtConsolidation()
                }
            }else{
                editDebtConsolidation()
            }
        }
    }

    /**
     * Loads the saved consolidation and rebuilds the local object from the response, turning the
     * additional funds into text and keeping the requested duration. It then emits
     * OneDebtApplication with the raw response.
     */
    private fun getOneDebtApplication() {
        val apiInterface = ApiClient().securedApiInterface
        compositeDisposable.add(
            apiInterface.getOneDebtApplication(loanApplicationForm?.applicationId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _state.value = Loading }
                .subscribe({ response ->
                    debtConsolidation.value = DebtConsolidation(
                        response.additionFundsRequested.toString(), response.applicationId,response.customerDebts, null, null, response.requestedDurationInt
                    )
                    // Fall back to the form's application id when the response has no usable one
                    if (debtConsolidation.value?.applicationId.isNullOrEmpty() || debtConsolidation.value?.applicationId == "0") {
                        // A value of "0" is treated the same as no id, so the form's id replaces
                        // it.
                        debtConsolidation.value?.applicationId = loanApplicationForm?.applicationId
                    }
                    _state.value = OneDebtApplication(response)
                },
                    { throwable ->
                        _state.value = Error(ErrorHelper.getErrorMessage(throwable))
                    }
                )
        )
    }

    /**
     * Before sending, it overwrites the id with the form's id when the form has one and clears
     * both loan reason fields, so the request carries no reasons.
     */
    private fun editDebtConsolidation() {
        debtConsolidation.value?.let { debtConsolidation ->
            if (loanApplicationForm != null) {
                loanApplicationForm.applicationId?.let {
                    debtConsolidation.applicationId = it
                }
            }
            debtConsolidation.loanReasonDetailed  = ""
            debtConsolidation.loanReasonIds= listOf()
        }

        val apiInterface = ApiClient().securedApiInterface
        compositeDisposable.add(
            apiInterface.editDebtConsolidation(debtConsolidation.value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _state.value = Loading }
                .subscribe({ response ->
                    debtConsolidation.value?.let {
                        // Proceed carries the locally held consolidation, not the response body;
                        // the response is not read.
                        _state.value = Proceed(it)
                    }
                },
                    { throwable ->
                        _state.value = Error(ErrorHelper.getErrorMessage(throwable))
                    }
                )
        )
    }

    /**
     * Returns one DebtInvalidFiels object with a message on each failing field, while passing
     * fields are left untouched. The balance checks run in order and each can overwrite the
     * previous balanceOwingError. For example, a balance of 50 with a repayment of 80 first gets
     * the $100 minimum message, which the repayment check then replaces.
     */
    fun validateDebt(customeDebt: CustomerDebt): DebtInvalidFiels {
        val validationErrors = DebtInvalidFiels()
        if (customeDebt.debtTypeId == null) {
            validationErrors.debtTypeError = "debtTypeId error"
        }
        if (customeDebt.debtDescription.isNullOrEmpty()) {
            validationErrors.descriptionError = sharedPrefManager!!.context.getString(
                R.string.onedebt_please_enter_debt_description)
        }
        if (customeDebt.institutionName.isNullOrEmpty()) {
            validationErrors.institutionError = sharedPrefManager!!.context.getString(
                R.string.onedebt_please_enter_institution_name)
        }
        if (customeDebt.balanceAmount == null) {
            validationErrors.balanceOwingError = sharedPrefManager!!.context.getString(
                R.string.onedebt_please_enter_balance_owing_amount)
        } else {
            customeDebt.balanceAmount?.also { balanceAmount ->
                if (balanceAmount < 100) {
                    // Debts under 100 are rejected, but the checks below still run and may replace
                    // this message.
                    validationErrors.balanceOwingError = "Amount is lower than $100 minimum debt"
                }
                _maximumLoanAmount.value?.also { maxLoanAmount ->
                    if (balanceAmount > maxLoanAmount) {
                        var displayMaxAmont = TextHelper.convertToDisplayFormat(maxLoanAmount.toDouble())
                        // When the formatted amount has a decimal point, the last three characters
                        // are dropped, so text ending in ".00" is shown without it.
                        if (displayMaxAmont.contains(".")){
                            displayMaxAmont = displayMaxAmont.removeRange(displayMaxAmont.length-3, displayMaxAmont.length)
                        }
                        validationErrors.balanceOwingError = "Amount is more than $displayMaxAmont maximum debt"
                    }
                }
                // A monthly repayment above the balance marks both fields at once.
                customeDebt.monthlyRepaymentAmount?.also {
                    if (it > balanceAmount){
                        validationErrors.balanceOwingError = "Amount is lower than monthly repayment"
                        validationErrors.monthlyRepaymentError = "Amount is greater than balance owing"
                    }
                }
            }

        }
        // A null rate gets the "required" message; otherwise any rate above 30 is rejected, and
        // exactly 30 passes.
        if (customeDebt.interestRate == null) {
            validationErrors.interestRateError = sharedPrefManager!!.context.getString(
                R.string.onedebt_please_enter_debt_interest_rate
            )
        }else{
            customeDebt.interestRate?.also { interest->
                if (interest > 30){
                    validationErrors.interestRateError = "Interest rate should not be more than 30%"
                }
            }
        }

        // This can only set the required message, because the repayment-versus-balance check above
        // runs only when a repayment is present.
        if (customeDebt.monthlyRepaymentAmount == null) {
            validationErrors.monthlyRepaymentError = sharedPrefManager.context.getString(
                R.string.onedebt_please_enter_monthly_repayment
            )
        }

        return validationErrors
    }

    /**
     * Fills the form's personal details body and posts it, then runs onSubscribeResult only on
     * success. If personalDetailsPostBody is null, nothing is sent, no state is emitted and the
     * callback never runs.
     */
    private fun createPersonalFromRepeat( onSubscribeResult: (() -> Unit)? = null) {
        loanApplicationForm?.personalDetailsPostBody?.let {
            it.customerId = sharedPrefManager.getUserDetails()?.customerId
            it.type = loanApplicationForm.productType.code
            // Fixed lead source and application type ids are sent with every request from this
            // screen.
            it.leadSourceId = "16"
            it.applicationTypeId = "87001"
            it.mediaSource = sharedPrefManager.sourceId
            it.campaignId = sharedPrefManager.campaignId
            // AppsFlyer attribution is attached only when a source id is stored; the campaign id
            // is converted to text even when it is null.
            if (sharedPrefManager.sourceId != null){
                val appsFlyerId = AppsflyerManager.getInstance().getAppsFlyerId().toString()
                val sourceId = sharedPrefManager.sourceId.toString()
                val campaignId = sharedPrefManager.campaignId.toString()
                it.appsFlyerData = AppsFlyerData(appsFlyerId, campaignId, sourceId)
            }
            val apiInterface = ApiClient().getSecuredApiInterface()
            compositeDisposable.add(
                apiInterface.postPersonalDetailsV2(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { _state.value = Loading }
                    .subscribe({ response ->
                        loanApplicationForm?.updateFromResponse(response)
                        // The new application id is copied into the consolidation so that the
                        // following edit request refers to it.
                        debtConsolidation.value?.let { consolidation ->
                            response.applicationId?.let { id ->
                                consolidation.applicationId = id
                            }
                        }
                        // Called after the form and id have been updated, which is why onContinue
                        // puts editDebtConsolidation here.
                        onSubscribeResult?.invoke()
                    },
                        { throwable ->
                            _state.value = Error(ErrorHelper.getErrorMessage(throwable))
                        }
                    )
            )
        }
    }
}
