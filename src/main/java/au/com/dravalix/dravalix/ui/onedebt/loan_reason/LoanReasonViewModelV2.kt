/*
 * Drives a loan-reason selection screen. It loads the reason list from stored defaults minus debt
 * consolidation, restores earlier picks from the application form, and recomputes a validity flag
 * whenever the selected ids or the other-reason text change. On continue, a form without an
 * application id first posts personal details and then submits; otherwise it submits directly.
 * Submission re-checks validity, writes the reasons into the debt consolidation model and posts
 * it, publishing Loading, ProceedToEmployment or Error through loanReasonState. Both requests
 * share one CompositeDisposable, which is cleared with the view model.
 */
package au.com.dravalix.dravalix.ui.onedebt.loan_reason

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.data.AppsflyerManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.helper.ValidationHelper
import au.com.dravalix.dravalix.core.helper.ValidationType
import au.com.dravalix.dravalix.core.model.ApplyDefaults
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.onedebt.DebtConsolidation
import au.com.dravalix.dravalix.core.model.request.AppsFlyerData
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.util.Console

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LoanReasonViewModelV2(private val sharedPrefManager: SharedPrefManager,
                            val loanApplicationForm: LoanApplicationForm) : ViewModel() {

    companion object {
        /**
         * When this id is selected, the other-reason text must also pass validation.
         */
        private const val OTHER_ID = 6
        /**
         * Upper end of the allowed selection count, so 1 to 3 reasons are valid.
         */
        private const val MAX_SELECTED_LOAN_REASON = 3

        /**
         * Id stripped from restored selections.
         */
        private const val DEBT_CONSOLIDATION_ID = 7

        private const val TAG = "MINE"
    }

    private val _loanReasonState = MutableLiveData<LoanReasonStateV2>()
    val loanReasonState: LiveData<LoanReasonStateV2>
        get() = _loanReasonState

    private val _loanReasonList = MutableLiveData<ArrayList<ApplyDefaults.LoanReason>>()
    /**
     * Set only in init, and only when the form already holds reason ids.
     */
    private val prevSelectedReasons = MutableLiveData<PreviousSelectedLoanReasons>()
    val prevSelectedLoanReasons: LiveData<PreviousSelectedLoanReasons>
        get() = prevSelectedReasons

    private val compositeDisposable = CompositeDisposable()

    /**
     * Fed by selectedReasons and otherReasons in init, and also written directly by
     * validateLoanReasons before submitting.
     */
    private val _loanReasonsValid = MediatorLiveData<Boolean>()
    val loanReasonsValid: LiveData<Boolean>
        get() = _loanReasonsValid

    private val appsFlyerData: AppsFlyerData

    /**
     * Starts as an empty list rather than null, which the non-null assertion in doSubmit depends
     * on.
     */
    private val selectedReasons = MutableLiveData<ArrayList<Int>>(arrayListOf())
    private val otherReasons = MutableLiveData<String?>()

    /**
     * Stays null until updateDebtConsolidation is called; while null, doSubmit uses the requested
     * amount instead.
     */
    private val debtConsolidation: MutableLiveData<DebtConsolidation> = MutableLiveData()

    val loanReasonList: LiveData<ArrayList<ApplyDefaults.LoanReason>>
        get() = _loanReasonList

    init {
        val appsflyerId = AppsflyerManager.getInstance().appsFlyerId.toString()

        // Kotlin's toString on a null value yields the text "null", so missing ids are stored as
        // that string.
        val mediaSource = sharedPrefManager.sourceId.toString()
        val campaign = sharedPrefManager.campaignId.toString()

        appsFlyerData = AppsFlyerData(
                appsFlyerId = appsflyerId,
                campaignId = campaign,
                mediaSource = mediaSource)


        // init loan reason list
        initLoanReasons()

        // triggers automatically when selected reason list updated
        _loanReasonsValid.addSource(selectedReasons) { reasons ->
            _loanReasonsValid.value = isSelectedReasonsValid(reasons, otherReasons.value)
        }

        // triggers automatically when other reason edit text updated
        _loanReasonsValid.addSource(otherReasons) { other ->
            _loanReasonsValid.value = isSelectedReasonsValid(selectedReasons.value, other)
        }

        // The id list is copied before removing id 7, so the form's own list is not changed; for
        // example, [2,7,6] is restored as [2,6] with the detailed reason kept.
        loanApplicationForm.personalDetailsPostBody?.let { pd ->
            if (!pd.loanReasonIdList.isNullOrEmpty()) {

                val reasons = PreviousSelectedLoanReasons(
                        ArrayList(pd.loanReasonIdList!!), pd.reasonDetailed)

                if (reasons.selectedLoanReasons.contains(DEBT_CONSOLIDATION_ID)) {
                    // On an ArrayList of Int this removes the element 7, not the index, and only
                    // its first occurrence.
                    reasons.selectedLoanReasons.remove(DEBT_CONSOLIDATION_ID)
                }

                prevSelectedReasons.value = reasons
            }
        }

        Console.log("loanApplication $loanApplicationForm")
    }

    private fun initLoanReasons() {
        val reasons = sharedPrefManager.applyDefaults.loanReasons as ArrayList<ApplyDefaults.LoanReason>
        val size = reasons.size

        // Only the first case-insensitive match is removed; the break stops the loop before it
        // reads indices past the now shorter list.
        for (index in 0 until size) {
            if (reasons[index].stringValue.equals("Debt consolidation", true)) {
                reasons.removeAt(index)
                break
            }
        }

        _loanReasonList.value = reasons
    }

    /**
     * With no application id, doSubmit runs only after the personal-details request succeeds; on
     * failure the Error state is set and nothing is submitted.
     */
    fun onContinue() {
        if (loanApplicationForm.applicationId == null) {
            createPersonalFromRepeat { doSubmit() }
        } else {
            doSubmit()
        }
    }

    private fun doSubmit() {
        // Sums non-null debt balances plus additional funds; balances 3000 and 2000 with 500 extra
        // give 5500. With no debt model, the requested amount is used instead, else 0.
        var totalDebtAmount = 0.0

        debtConsolidation.value?.customerDebts?.forEach { debt ->
            debt?.balanceAmount?.let { totalDebtAmount += it }
        }

        debtConsolidation.value?.additionFundsRequested?.let { totalDebtAmount += it.toDouble() }

        if (debtConsolidation.value == null) {
            loanApplicationForm.personalDetailsPostBody?.let {
                it.requestedAmount?.let { reqAmount ->
                    totalDebtAmount = reqAmount
                }
            }
        }

        // The non-null assertion holds because selectedReasons starts non-null and is only ever
        // set to non-null lists.
        validateLoanReasons(
                customerId = sharedPrefManager.getUserDetails()?.customerId,
                loanReasonIdList = selectedReasons.value!!,
                loanAmount = totalDebtAmount,
                loanReasonDetailed = otherReasons.value
        )
    }

    /**
     * Setting selectedReasons first fires the mediator with the old other text; setting
     * otherReasons then recomputes with both new values.
     */
    fun onLoanReasonsChanged(loanReasonList: ArrayList<Int>, otherReason: String?) {
        selectedReasons.value = loanReasonList
        otherReasons.value = otherReason
    }

    /**
     * A null list is invalid; for example, [1,2,3,4] fails the 1..3 count check, and [1,6] also
     * needs the other text to pass validation.
     */
    private fun isSelectedReasonsValid(loanReasonList: ArrayList<Int>? = null, otherReason: String? = null): Boolean {
        val otherR = otherReasonsValid(otherReason)

        val count: Int? = loanReasonList?.size

        val validRange = 1..MAX_SELECTED_LOAN_REASON

        val selectedReasonValid = if (count != null) {
            count in validRange
        } else false

        return otherR && selectedReasonValid
    }

    private fun otherReasonsValid(otherR: String? = null): Boolean {
        // Checks the currently stored selection, not the list passed to isSelectedReasonsValid.
        return if (hasIncludedOtherReasons()) {
            ValidationHelper.validate(otherR, ValidationType.OTHER_REASONS)
        } else true
    }

    // Check if selection have OTHER reason
    private fun hasIncludedOtherReasons(): Boolean {
        return selectedReasons.value?.contains(OTHER_ID) ?: false
    }

    /**
     * The stored model supplies debts and extra funds for the total in doSubmit, and is the body
     * posted in submitDebtConsolidation.
     */
    fun updateDebtConsolidation(_debtConsolidation: DebtConsolidation) {
        debtConsolidation.value = _debtConsolidation
    }

    private fun validateLoanReasons(customerId: String?, loanReasonIdList: ArrayList<Int>,
                                    loanAmount: Double?,
                                    loanReasonDetailed: String?) {
        // check loan reasons
        _loanReasonsValid.value = isSelectedReasonsValid(selectedReasons.value, otherReasons.value)


        if (_loanReasonsValid.value == true) {
            submitDebtConsolidation(loanReasonIdList, loanReasonDetailed)
        }
    }

    private fun submitDebtConsolidation(loanReasonIdList: ArrayList<Int>, otherR: String?) {
        // Mutates the stored model in place so the posted body carries the chosen ids and text; if
        // the model is null, nothing is set.
        debtConsolidation.value?.apply {
            loanReasonIds = loanReasonIdList
            loanReasonDetailed = otherR
        }
        compositeDisposable.add(ApiClient().securedApiInterface
                .submitDebtConsolidation(debtConsolidation.value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _loanReasonState.value = LoanReasonStateV2.Loading }
                .subscribe({ debtResponse ->
                    _loanReasonState.value = LoanReasonStateV2.ProceedToEmployment(response = debtResponse)
                }, { throwable ->
                    val message = ErrorHelper.getErrorMessage(t = throwable)

                    _loanReasonState.value = LoanReasonStateV2.Error(message)
                })
        )
    }

    /**
     * Fills the personal details body from preferences and the product type, attaches AppsFlyer
     * data only when a source id exists, then posts it. If the body is null, no request is made
     * and the callback never runs.
     */
    private fun createPersonalFromRepeat(onSubscribeResult: (() -> Unit)? = null) {
        loanApplicationForm.personalDetailsPostBody?.apply {
            customerId = sharedPrefManager.getUserDetails()?.customerId
            type = loanApplicationForm.productType.code
            leadSourceId = "16"
            applicationTypeId = "87001"
            mediaSource = sharedPrefManager.sourceId
            campaignId = sharedPrefManager.campaignId

            // add appsflyer if exist
            sharedPrefManager.sourceId?.let {
                val appsflyerId = AppsflyerManager.getInstance().appsFlyerId.toString()
                val mediaSource = sharedPrefManager.sourceId.toString()
                val campaign = sharedPrefManager.campaignId.toString()
                this.appsFlyerData = AppsFlyerData(appsFlyerId = appsflyerId,
                        campaignId = campaign,
                        mediaSource = mediaSource)
            }

            compositeDisposable.add(ApiClient().securedApiInterface
                    .postPersonalDetailsV2(this)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { _loanReasonState.value = LoanReasonStateV2.Loading }
                    .subscribe({
                        // Copies the new application id into the debt model so the later
                        // submission targets it; the callback still runs when the response is
                        // null.
                        it?.let { applicationResponse ->
                            loanApplicationForm.updateFromResponse(applicationResponse)
                            applicationResponse.applicationId?.let { applicationId ->
                                debtConsolidation.value?.applicationId = applicationId
                            }
                        }

                        onSubscribeResult?.invoke()
                    }, {
                        val errorMessage = ErrorHelper.getErrorMessage(t = it)

                        _loanReasonState.value = LoanReasonStateV2.Error(errorMessage)
                    }))
        }
    }


    override fun onCleared() {
        super.onCleared()
        // Disposes pending requests so their callbacks no longer update LiveData.
        compositeDisposable.clear()
    }
}
