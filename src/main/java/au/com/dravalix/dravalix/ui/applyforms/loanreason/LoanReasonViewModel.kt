/*
 * Drives the loan-reason step of an application form. On creation it loads the reason options from
 * shared preferences, restores any reasons already stored on the form and fetches products and
 * offers. The screen reports selections through onLoanReasonsChanged, which feeds a
 * MediatorLiveData validity flag. onContinue then either asks for the debt consolidation offer or
 * calls proceed. proceed writes the reasons into the form's personal details body and then emits
 * Proceed or Exit, or PATCHes the server and emits ConfirmChange. Screen events go through
 * loanReasonState, which clearState resets.
 */
package au.com.dravalix.dravalix.ui.applyforms.loanreason

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.data.AppsflyerManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.helper.ValidationHelper
import au.com.dravalix.dravalix.core.helper.ValidationType
import au.com.dravalix.dravalix.core.model.ApplyDefaults
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.request.AppsFlyerData
import au.com.dravalix.dravalix.core.model.request.PersonalDetailsPostBody
import au.com.dravalix.dravalix.core.model.request.UpdateLoanReasonRequest
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.util.Console
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LoanReasonViewModel(
    val loanApplicationForm: LoanApplicationForm?,
    private var confirmMode: Boolean = false,
    private var updateCreditLimit: Boolean = false
) : ViewModel() {
    companion object {
        /**
         * Compared against the selected ids: OTHER_ID makes the free-text reason required and
         * kept, and DEBT_CONSOLIDATION_ID diverts onContinue to the offer.
         */
        private const val OTHER_ID: Int = 6
        private const val DEBT_CONSOLIDATION_ID: Int = 7
        private const val TAG = "MINE"

        /**
         * Upper bound of a valid selection; e.g. 3 ids pass, 4 or 0 fail.
         */
        private const val MAX_SELECTED_LOAN_REASON = 3
    }

    private val sharedPrefManager = SharedPrefManager.getInstance()

    private val _loanReasonState = MutableLiveData<LoanReasonState>()
    val loanReasonState: LiveData<LoanReasonState>
        get() = _loanReasonState

    private val _loanReasonList = MutableLiveData<ArrayList<ApplyDefaults.LoanReason>>()
    /**
     * Set only in init, and only when the form already holds a non-empty reason list; never
     * updated afterwards.
     */
    private val prevSelectedReasons = MutableLiveData<PreviousSelectedLoanReasons>()
    private val compositeDisposable = CompositeDisposable()

    /**
     * Recomputed whenever either source changes, and also written directly by proceed and after a
     * successful PATCH.
     */
    private val _loanReasonsValid = MediatorLiveData<Boolean>()
    /**
     * Built once at construction from the AppsFlyer id and the stored source and campaign ids.
     */
    private val appsFlyerData: AppsFlyerData

    val prevSelectedLoanReasons: LiveData<PreviousSelectedLoanReasons>
        get() = prevSelectedReasons

    val loanReasonsValid: LiveData<Boolean>
        get() = _loanReasonsValid

    val loanReasonList: LiveData<ArrayList<ApplyDefaults.LoanReason>>
        get() = _loanReasonList

    /**
     * Starts as an empty list rather than null, so the size check fails cleanly before any
     * selection and proceed's non-null assertion holds.
     */
    private val selectedReasons = MutableLiveData<ArrayList<Int>>(ArrayList())
    /**
     * No initial value, so it stays null until the first onLoanReasonsChanged.
     */
    private val otherReasons = MutableLiveData<String>()

    init{
        val appsflyerID = AppsflyerManager.getInstance().appsFlyerId.toString()
        val sourceId = sharedPrefManager.getSourceId().toString()
        val campaignId = sharedPrefManager.getCampaignId().toString()
        appsFlyerData = AppsFlyerData(appsflyerID, campaignId, sourceId)

        Console.log("@LoanReason loanApplicationForm? $loanApplicationForm")
        // Wrapped in a new ArrayList so the LiveData holds its own list instead of the defaults
        // object's list.
        this._loanReasonList.value = ArrayList(sharedPrefManager.applyDefaults.loanReasons)

        // Each source recomputes using the other's latest value; because onLoanReasonsChanged sets
        // selectedReasons first, the first recomputation still sees the old free text.
        _loanReasonsValid.addSource(selectedReasons) {
            _loanReasonsValid.value = isSelectedReasonsValid(loanReasonList = it, otherReason = otherReasons.value)
        }
        _loanReasonsValid.addSource(otherReasons) {
            _loanReasonsValid.value = isSelectedReasonsValid(loanReasonList = selectedReasons.value, otherReason = it)
        }

        // Restored reasons are only published for the screen; they are not copied into
        // selectedReasons, so validation sees them only once they come back through
        // onLoanReasonsChanged.
        val prevSelectedReasonList = loanApplicationForm?.personalDetailsPostBody?.loanReasonIdList
        if (loanApplicationForm != null && prevSelectedReasonList != null && prevSelectedReasonList.isNotEmpty()) {
            val selectedReasonList = ArrayList<Int>(prevSelectedReasonList)
            val reasonDetailed = loanApplicationForm.personalDetailsPostBody?.reasonDetailed
            prevSelectedReasons.value = PreviousSelectedLoanReasons(selectedLoanReasons = selectedReasonList, otherReasons = reasonDetailed)
        }

        // Emits Loading, then LoadData or Error.
        fetchProductAndOffers()
    }

    fun onContinue() {
        // Only signals the screen here; proceed stays public so it can be called after the offer
        // is handled.
        if (selectedReasons.value?.contains(DEBT_CONSOLIDATION_ID) == true) {
            _loanReasonState.value = LoanReasonState.ShowDebtConsolidationOffer
        } else {
            proceed()
        }
    }

    fun proceed(){
        // Freestyle skips validation. With updateCreditLimit set, it keeps the detailed reason
        // already on the form instead of the typed text.
        if (loanApplicationForm?.productType == ProductType.FREESTYLE) {
            if (updateCreditLimit) {
                updateCreditLimitProcessData(selectedReasons.value!!, loanApplicationForm?.personalDetailsPostBody?.reasonDetailed)
            } else {
                processData(selectedReasons.value!!, otherReasons.value)
            }
        } else {
            // Recomputed synchronously because the mediator only tracks its sources while it has
            // active observers, so its value may be stale.
            _loanReasonsValid.value = isSelectedReasonsValid(loanReasonList = selectedReasons.value, otherReason = otherReasons.value)

            if(_loanReasonsValid.value == true){
                processData(selectedReasons.value, loanReasonDetailed = otherReasons.value)
            }
        }
    }

    /**
     * Sets selectedReasons first so hasIncludedOtherReasons already sees the new list when the
     * otherReasons source fires.
     */
    fun onLoanReasonsChanged(loanReasonList: ArrayList<Int>, otherReason: String?) {
        selectedReasons.value = loanReasonList
        otherReasons.value = otherReason
    }


    /**
     * A null list fails because null is not in the range. E.g. [1, 2] passes with null text since
     * OTHER is not selected, while [6] depends on the validator accepting the text.
     */
    private fun isSelectedReasonsValid(loanReasonList: ArrayList<Int>? = null, otherReason: String? = null): Boolean =
            otherReasonsValid(otherReason) && loanReasonList?.size in IntRange(1, MAX_SELECTED_LOAN_REASON)

    /**
     * Creates the body if missing and keeps the previous ids when the list is null. The detailed
     * reason is cleared unless OTHER is selected.
     */
    private fun processData(loanReasonList: ArrayList<Int>?, loanReasonDetailed: String?) {
        loanApplicationForm?.apply {
            if (personalDetailsPostBody == null) {
                personalDetailsPostBody = PersonalDetailsPostBody()
            }

            loanReasonList?.let { personalDetailsPostBody?.loanReasonIdList = it }
            personalDetailsPostBody?.reasonDetailed = if (hasIncludedOtherReasons()) loanReasonDetailed else null

            // In confirm mode the change is sent to the server. Otherwise the form is handed to
            // the screen at once.
            if (confirmMode) {
                patchUpdateLoanReason(this.applicationId, personalDetailsPostBody?.loanReasonIdList,
                        personalDetailsPostBody?.reasonDetailed)
            } else {
                _loanReasonState.value = LoanReasonState.Proceed(this)
            }


            // Attached to the same form object whichever branch ran.
            personalDetailsPostBody?.appsFlyerData = appsFlyerData

        }
    }


    /**
     * Unlike processData, it keeps the detailed reason whether or not OTHER is selected, and it
     * does no validation.
     */
    private fun updateCreditLimitProcessData(loanReasonList: ArrayList<Int>?, loanReasonDetailed: String?){
        loanApplicationForm?.apply {
            if (personalDetailsPostBody == null) {
                personalDetailsPostBody = PersonalDetailsPostBody()
            }
            loanReasonList?.let { personalDetailsPostBody?.loanReasonIdList = it }
            personalDetailsPostBody?.reasonDetailed = loanReasonDetailed

            if(updateCreditLimit){
                _loanReasonState.value = LoanReasonState.Exit(this)
            }

            // Without a stored source id, the body keeps whatever appsFlyerData it already had.
            if (sharedPrefManager.getSourceId() != null) {
                val sourceID = sharedPrefManager.getSourceId().toString()
                val cID = sharedPrefManager.getCampaignId().toString()
                val apID = AppsflyerManager.getInstance().appsFlyerId.toString()

                personalDetailsPostBody?.appsFlyerData = AppsFlyerData(apID, cID, sourceID)
            }

        }

    }


    private fun otherReasonsValid(otherR: String? = null): Boolean =
            /* return true if valid, and then chain it with isSelected valid in isSelectedReasonsValid function */
            if (hasIncludedOtherReasons()) ValidationHelper.validate(otherR, ValidationType.OTHER_REASONS) else true

    /**
     * Reads the LiveData rather than any argument, so validity always depends on the current
     * selection even when another list is passed in.
     */
    private fun hasIncludedOtherReasons(): Boolean =
            selectedReasons.value?.contains(OTHER_ID) == true

    private fun patchUpdateLoanReason(applicationId: String?, loanReasonIdList: ArrayList<Int>?, loanReasonDetailed: String?) {
        // A null id list is sent as an empty list.
        val requestBody = UpdateLoanReasonRequest(applicationId, loanReasonIdList ?: ArrayList(), loanReasonDetailed)

        // Emits Loading on subscribe. Results are observed on the main thread, so setting LiveData
        // values is allowed.
        this.compositeDisposable.add(ApiClient().securedApiInterface.patchLoanReasons(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _loanReasonState.value = LoanReasonState.Loading }
                .subscribe({
                    // Merges the response into the form, then recomputes validity. A null form
                    // yields a null state instead of ConfirmChange.
                    loanApplicationForm?.updateFromResponse(it)
                    _loanReasonsValid.value = isSelectedReasonsValid(loanReasonList = selectedReasons.value, otherReason = otherReasons.value)
                    _loanReasonState.value = loanApplicationForm?.let { lfp ->
                        LoanReasonState.ConfirmChange(lfp)
                    }
                }, {
                    _loanReasonState.value = LoanReasonState.Error(ErrorHelper.getErrorMessage(it))
                }))
    }

    private fun fetchProductAndOffers() {
        // The customer id is passed as is, null when no user details are stored.
        this.compositeDisposable.add(ApiClient().securedApiInterface.getProductAndOffers(sharedPrefManager.getUserDetails()?.customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _loanReasonState.value = LoanReasonState.Loading }
                .subscribe({
                    _loanReasonState.value = LoanReasonState.LoadData(it)
                }, {
                    _loanReasonState.value = LoanReasonState.Error(ErrorHelper.getErrorMessage(it))
                }))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes in-flight requests so their callbacks cannot set state after the ViewModel is
        // cleared.
        compositeDisposable.clear()
    }

    fun clearState() {
        // Clears the last event so a newly attached observer does not receive it again.
        _loanReasonState.value = null
    }

}
