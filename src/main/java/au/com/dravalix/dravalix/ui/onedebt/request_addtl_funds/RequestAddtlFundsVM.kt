/*
 * Drives a screen where a customer reviews debts to consolidate and may add extra funds chosen by
 * slider index. The flow starts with getOneDebtApplication, which loads the application and builds
 * a DebtConsolidation. That feeds initSlider, and the index set by setSelectedLoanAmount drives
 * the label and duration MediatorLiveData. setSelectedDuration and requestEstimates recompute the
 * summary into state and may fetch repayment estimates into paymentOptions. onContinue either
 * proceeds or submits, first creating the application when it has no id. The shared
 * DebtConsolidation is changed in place, and every RxJava call is kept in compositeDisposable
 * until onCleared.
 */
package au.com.dravalix.dravalix.ui.onedebt.request_addtl_funds

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.data.AppsflyerManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.CreditRating
import au.com.dravalix.dravalix.core.model.CustomerDetails
import au.com.dravalix.dravalix.core.model.LookUp
import au.com.dravalix.dravalix.core.model.apply.ApplyRepayment
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.onedebt.CustomerDebt
import au.com.dravalix.dravalix.core.model.onedebt.DebtConsolidation
import au.com.dravalix.dravalix.core.model.request.AppsFlyerData
import au.com.dravalix.dravalix.core.model.request.PersonalDetailsPostBody
import au.com.dravalix.dravalix.core.model.request.RepaymentEstimatesBody
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.util.Console
import au.com.dravalix.dravalix.ui.applyforms.calculator.LoanDurationData
import au.com.dravalix.dravalix.ui.applyforms.calculator.LoanSliderData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class RequestAddtlFundsVM(
    private val sharedPrefManager: SharedPrefManager,
    val loanApplicationForm: LoanApplicationForm
) : ViewModel() {

    /**
     * Single stream for screen states: Loading, Error, TotalSummary, Proceed and
     * OneDebtApplication.
     */
    private val _state = MutableLiveData<RequestAddtlFundsStates>()
    val state: LiveData<RequestAddtlFundsStates>
        get() = _state
    private val consolidationDebtTypesSelection =
        MutableLiveData<ArrayList<LookUp>>(arrayListOf())
    /**
     * Highest slider index, kept from the last initSlider run.
     */
    private var sliderMax: Int = 0
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    private val mutableDebtConsolidation = MutableLiveData<DebtConsolidation>()
    val debtConsolidation: LiveData<DebtConsolidation>
        get() = mutableDebtConsolidation
    private val selectedAmount = MutableLiveData<Int>()
    private val selectedDuration = MutableLiveData<Int>()
    private val selectedRiskRating = MutableLiveData<Int>()
    private val hasRequestFunds = MutableLiveData<Boolean>()
    /**
     * Starts as an empty list and is replaced wholesale by each repayment-estimate response.
     */
    private val mutablePaymentOptions = MutableLiveData<ArrayList<ApplyRepayment>>(arrayListOf())
    val paymentOptions: LiveData<ArrayList<ApplyRepayment>>
        get() = mutablePaymentOptions
    private val minimumOneDebtLoanAmount = MutableLiveData<Int>()

    /**
     * Recomputed only when selectedAmount changes, not when debts or duration change.
     */
    private val loanDurationData =
        MediatorLiveData<LoanDurationData>()
    private val creditRange = MutableLiveData<List<CreditRating>>(emptyList())
    private val loanAmountData = MutableLiveData<LoanSliderData>()

    private val riskRatingLabel = MediatorLiveData<Float>()

    private val mutableLoanAmountLabel = MediatorLiveData<Int>()
    val loanAmountLabel: LiveData<Int>
        get() = mutableLoanAmountLabel
    val loanSliderData: LiveData<LoanSliderData>
        get() = loanAmountData;
    val loanDurationRange: LiveData<LoanDurationData>
        get() = loanDurationData;

    companion object {
        private const val DEFAULT_VALUE = 0
        private const val TAG = " MINE";
    }

    /**
     * Read from shared preferences on every access, so it follows the stored product defaults.
     */
    private val loanIncrement: Int
        get() = sharedPrefManager.getProductDefaults().loanAmountIncrement

    /**
     * loanOffset and loanMin are set once in init and split the minimum extra amount into a
     * step-aligned base plus remainder.
     */
    private var loanOffset: Int = 0
    private var loanMin: Int = 0

    init {
        this.consolidationDebtTypesSelection.value =
            sharedPrefManager.lookupCollection.consolidatedDebtTypes.toCollection(ArrayList())

        // Maps a rating index to the rating's value; creditRange must be filled first, which the
        // init order below ensures before any index arrives.
        riskRatingLabel.addSource(selectedRiskRating) { integer ->
            riskRatingLabel.value = creditRange.value!![integer].ratingValue.toFloat()
        }
        mutableLoanAmountLabel.addSource(selectedAmount) {
            mutableLoanAmountLabel.value = getLoanAmount()
        }

        loanDurationData.addSource(
            selectedAmount
        ) {
            loanDurationData.value = getLoanDurationData()
        }
        // Starts false, so onContinue can act before any choice is made.
        hasRequestFunds.value = false;
        val productDefaults = sharedPrefManager.getProductDefaults()
        this.creditRange.value = productDefaults.creditRatingList;
        // Example: a minimum of 2050 with an increment of 500 gives an offset of 50 and loanMin of
        // 2000.
        this.loanOffset =
            productDefaults.minimumOneDebtAdditionalFunds % productDefaults.loanAmountIncrement
        this.loanMin = productDefaults.minimumOneDebtAdditionalFunds - this.loanOffset;
        this.minimumOneDebtLoanAmount.value = productDefaults.minimumOneDebtLoanAmount;

        Console.log("loanApplication $loanApplicationForm")
    }

    /**
     * Converts the slider index into a dollar amount. With loanMin 2000, offset 50 and increment
     * 500, index 0 or null gives 2050 and index 3 gives 2000 + 1500 = 3500.
     */
    private fun getLoanAmount(): Int {
       return if(selectedAmount.value == DEFAULT_VALUE || selectedAmount.value==null){
            loanMin + loanOffset
        }else{
            loanMin + (selectedAmount.value!!.times(loanIncrement))
        }
    }

    /**
     * Replacing the consolidation resets the slider, because its ceiling depends on the debts'
     * balances.
     */
    fun updateDebtConsolidation(_debtConsolidation: DebtConsolidation) {
        this.mutableDebtConsolidation.value = _debtConsolidation
        initSlider()
    }

    /**
     * Sets the slider's range so the extra funds plus the consolidated debts stay within the
     * product maximum. Each balance is truncated to Int before summing. Example: a maximum of
     * 50000 with debts of 12000 leaves 38000, and with loanMin 2000 and step 500 that gives (38000
     * − 2000) / 500 = 72 steps, by integer division.
     */
    private fun initSlider() {
        var totalDebtConsolidation =
            0
        val consolidationCustomerDebtList = mutableDebtConsolidation.value?.customerDebts;
        if (mutableDebtConsolidation.value != null && consolidationCustomerDebtList != null)
            for (debtConsolidation: CustomerDebt? in consolidationCustomerDebtList) {
                totalDebtConsolidation += debtConsolidation?.balanceAmount?.toInt() ?: 0
            }

        val productDefaults = sharedPrefManager.getProductDefaults();
        val maximumLoanAmount = (productDefaults.maximumLoanAmount - totalDebtConsolidation);
        val step = productDefaults.loanAmountIncrement;
        sliderMax = (maximumLoanAmount - loanMin)/step
        loanAmountData.value = LoanSliderData(
            sliderMax,
            DEFAULT_VALUE,
            productDefaults.minimumOneDebtAdditionalFunds,
            maximumLoanAmount
        )
    }

    /**
     * Does nothing until hasRequestFunds has a value. When extra funds are requested, it only
     * emits Proceed(true) and leaves submission to the next step. Otherwise it submits now,
     * creating the application first if there is no id yet, so the submission carries one.
     */
    fun onContinue(){
        val requestFunds = hasRequestFunds.value ?: return
        if(requestFunds){
            if(mutableDebtConsolidation.value!=null)
                _state.value = RequestAddtlFundsStates.Proceed(mutableDebtConsolidation.value!!,true)
        }else{
            if(loanApplicationForm.applicationId==null){
                createPersonalFromRepeat {
                    submitDebtConsolidation()
                }
            }else{
                submitDebtConsolidation()
            }
        }
    }

    /**
     * Fills the stored personal-details body and posts it. If loanApplicationForm has no body,
     * nothing is sent and onSubscribeResult never runs. AppsFlyer data is attached only when a
     * source id is stored.
     */
    private fun createPersonalFromRepeat(onSubscribeResult: (() -> Unit)? = null){
        val personalDetailsPostBody: PersonalDetailsPostBody? =
            loanApplicationForm.personalDetailsPostBody
        personalDetailsPostBody?.let {
            val userDetails: CustomerDetails? = sharedPrefManager.userDetails
            personalDetailsPostBody.customerId = userDetails?.customerId
            personalDetailsPostBody.type = loanApplicationForm.productType.code
            personalDetailsPostBody.leadSourceId = "16"
            personalDetailsPostBody.applicationTypeId = "87001"
            personalDetailsPostBody.mediaSource  = sharedPrefManager.sourceId
            personalDetailsPostBody.campaignId  = sharedPrefManager.campaignId

            if(sharedPrefManager.sourceId!=null){
                val appsFlyerId = AppsflyerManager.getInstance().appsFlyerId.toString()
                val sourceId = sharedPrefManager.sourceId.toString()
                val campaignId = sharedPrefManager.campaignId.toString()

                personalDetailsPostBody.appsFlyerData = AppsFlyerData(appsFlyerId, campaignId, sourceId)
            }

            compositeDisposable.add(
                ApiClient().getSecuredApiInterface()
                    .postPersonalDetailsV2(personalDetailsPostBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        _state.value = RequestAddtlFundsStates.Loading
                    }
                    .subscribe(
                        {
                                // The form is updated from the response before the callback runs,
                                // so submitDebtConsolidation then reads the new applicationId. The
                                // id is also copied into the current consolidation.
                                response -> loanApplicationForm.updateFromResponse(response)
                            mutableDebtConsolidation.value?.let { _it ->
                                response.applicationId?.let { _applicationId->
                                    _it.applicationId = _applicationId
                                }
                            }
                            onSubscribeResult?.invoke()
                        },
                        {
                            _state.value = RequestAddtlFundsStates.Error(ErrorHelper.getErrorMessage(it))
                        }))
        }
    }

    /**
     * Hands the current application id, which may be null, to the caller instead of navigating
     * itself.
     */
    fun onBackPressed(getAppIdCallback: ((String?) -> Unit)? = null) {
        getAppIdCallback?.invoke(loanApplicationForm.applicationId)
    }

    fun getOneDebtApplication(){
        requestOneDebtApplication()
    }

    /**
     * Stamps the application id, requested funds and duration onto the shared consolidation before
     * posting it. Reached from onContinue only when hasRequestFunds is false, so the funds field
     * becomes "0" there. Loan reasons are cleared to blank.
     */
    private fun submitDebtConsolidation() {
        mutableDebtConsolidation.value?.let {
            loanApplicationForm.applicationId?.let { _applicationId ->
                it.applicationId = _applicationId
            }

            it.additionFundsRequested = if (hasRequestFunds.value == true) {
                selectedAmount.value.toString()
            } else {
                "0"
            }
            it.requestedDuration = selectedDuration.value
            it.loanReasonDetailed = ""
            it.loanReasonIds = emptyList()
        }
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface()
                .submitDebtConsolidation(mutableDebtConsolidation.value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _state.value = RequestAddtlFundsStates.Loading
                }
                .subscribe(
                    {
                        // Emits Proceed(false) only if a consolidation is still held after the
                        // call.
                        mutableDebtConsolidation.value?.let { _debtConsol ->
                            RequestAddtlFundsStates.Proceed(
                                _debtConsol,
                                false
                            ).let { _state.value = it }
                        }
                    },
                    {
                        _state.value = RequestAddtlFundsStates.Error(ErrorHelper.getErrorMessage(it))
                    }))
    }

    /**
     * Adds up debt balances as Doubles and, when extra funds are requested, adds getLoanAmount().
     * The result is written back to the consolidation and emitted as a TotalSummary. Example:
     * debts of 1500 and 800 plus 2050 extra total 4350. Against a stored minimum of 5000, the
     * summary carries an error message.
     */
    private fun updateTotalSummary() {
        var totalDebtConsolidation = 0.0

        // Calculate total debt consolidation from customerDebts
        mutableDebtConsolidation.value?.customerDebts?.forEach { debtConsolidation ->
            debtConsolidation?.balanceAmount?.let { balance ->
                totalDebtConsolidation += balance
            }
        }

        // Update additionFundsRequested based on hasRequestFunds value
        mutableDebtConsolidation.value?.let { consolidation ->
            if (hasRequestFunds.value == true) {
                totalDebtConsolidation += getLoanAmount()
                mutableDebtConsolidation.value?.additionFundsRequested = getLoanAmount().toString()
            } else {
                mutableDebtConsolidation.value?.additionFundsRequested = "0"
            }
            consolidation.requestedDuration = selectedDuration.value
        }

        // Fetch repayment estimates if a duration is selected
        if (selectedDuration.value !=null && selectedDuration.value!=0) {
            // The estimate request sets Loading as it is subscribed, on this thread, so the
            // summary emitted below replaces it right away.
            fetchRepaymentEstimates(totalDebtConsolidation.toInt(), selectedDuration.value!!)
        }

        // Create a new TotalSummary object with the updated values
        val summary = RequestAddtlFundsStates.TotalSummary(
            totalDebtConsolidation,
            0.0,
            mutableDebtConsolidation.value
        )
        // The error is set or cleared only when a minimum is stored. With no minimum, it keeps
        // whatever TotalSummary starts with.
        minimumOneDebtLoanAmount.value?.let {minimumLoanAmount ->
            if (totalDebtConsolidation < minimumLoanAmount) {
                summary.error = "Minimum total requested amount is ${
                    TextHelper.convertToDisplayFormat(minimumLoanAmount.toDouble())
                }"
            }else{
                summary.error = null
            }
        }


        // Update the state with the new summary
        _state.value = summary
    }

    /**
     * Needs a customer id in the stored user details and a nonzero extra amount. Without them no
     * request is made and paymentOptions keeps its last list. riskLevel is null when no rating
     * index has been chosen.
     */
    private fun fetchRepaymentEstimates(totalLoanAmount: Int, duration: Int) {
        val userDetails: CustomerDetails? = sharedPrefManager.userDetails
        userDetails?.customerId?.let { customerId ->
            if(
                getLoanAmount() != 0
                ){

                val selectedCreditRating = getSelectedCreditRating()

                val body = RepaymentEstimatesBody(
                    duration.toString(), totalLoanAmount,
                    selectedCreditRating?.riskLevel,
                    sharedPrefManager.userDetails?.customerId,
                    true
                )
                compositeDisposable.add(ApiClient().getSecuredApiInterface()
                    .getRepaymentEstimates(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        _state.value = RequestAddtlFundsStates.Loading
                    }
                    .subscribe(
                        { result ->
                            mutablePaymentOptions.value = result.repaymentEstimates
                        },
                        {
                            _state.value =
                                RequestAddtlFundsStates.Error(ErrorHelper.getErrorMessage(it))
                        }))
            }
        }
    }

    /**
     * Public entry point to recompute the summary and estimates without changing any selection.
     */
    fun requestEstimates() {
        updateTotalSummary()
    }


    /**
     * Storing the duration first matters, because updateTotalSummary reads it both for the
     * consolidation and for the estimate request.
     */
    fun setSelectedDuration(duration: Int) {
       this.selectedDuration.value = duration
        updateTotalSummary()
    }

    /**
     * Rebuilds the consolidation from the server copy of the application. The funds flag and
     * duration are set before updateDebtConsolidation and updateTotalSummary, so the summary uses
     * them. The slider index is not restored here, so getLoanAmount yields its base amount until
     * the user moves the slider.
     */
    private fun requestOneDebtApplication(){
        compositeDisposable.add(ApiClient().getSecuredApiInterface()
            .getOneDebtApplication(loanApplicationForm.applicationId.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                _state.value = RequestAddtlFundsStates.Loading
            }
            .subscribe(
                { response ->
                    _state.value = RequestAddtlFundsStates.OneDebtApplication(response);
                    val mutableDebtConsolidation = DebtConsolidation(
                        response.additionFundsRequested.toString(),
                        response.applicationId,
                        response.customerDebts,
                        null ,
                        null
                    )
                    mutableDebtConsolidation.requestedDuration = response.requestedDurationInt
                    mutableDebtConsolidation.additionFundsRequested?.let {
                       // Any positive requested amount counts as requesting funds. For example,
                       // "0.0" gives false.
                       this.hasRequestFunds.value = it.toDouble() > 0.0;
                    }

                    selectedDuration.value = mutableDebtConsolidation.requestedDuration
                    updateDebtConsolidation(mutableDebtConsolidation)

                    updateTotalSummary()
                },
                {
                    _state.value = RequestAddtlFundsStates.Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }

    /**
     * Returns null when no rating index is selected. Otherwise it indexes creditRange directly.
     */
    private fun getSelectedCreditRating() = selectedRiskRating.value?.let { index -> creditRange.value!![index] }

    /**
     * Chooses duration bounds from the extra amount plus the total debt. A total of 2001–15000,
     * such as 3500 + 9000 = 12500, gives (24, 36, 24). Any other total, for example 20000, gives
     * (24, 60, 24).
     */
    private fun getLoanDurationData(): LoanDurationData {
        val loanAmount = getLoanAmount();
        val totalDebt = getTotalDebtConsolidation().toInt();
        val totalLoan = loanAmount + totalDebt
        return if(2001<=totalLoan && totalLoan <= 15000){
            LoanDurationData(24, 36, 24);
        }else if(15001 <= totalLoan && totalLoan <= getLoanMaximum()){
            LoanDurationData(24, 60, 24);
        }else{
            LoanDurationData(24, 60, 24);
        }
    }
    /**
     * Sums balances as Doubles without truncation, unlike initSlider and getLoanMaximum, which
     * truncate each balance.
     */
    private fun getTotalDebtConsolidation(): Double {
        var totalDebt = 0.0
        mutableDebtConsolidation.value?.customerDebts?.let {
            for (debt in it){
                debt?.balanceAmount?.let {
                    totalDebt+=it;
                }
            }
        }

        return totalDebt
    }

    /**
     * Product maximum minus the truncated debt balances, the same ceiling that initSlider uses for
     * the slider.
     */
    private fun getLoanMaximum(): Int{
        var totalDebt = 0
        var result: Int
        mutableDebtConsolidation.value?.customerDebts?.let {
            for (debt in it){
                debt?.balanceAmount?.let {
                    totalDebt+=it.toInt();
                }
            }
        }
        result = sharedPrefManager.getProductDefaults().maximumLoanAmount - totalDebt


        return result;
    }

    /**
     * Takes a slider index, not dollars. Setting it refreshes the amount label and the duration
     * range through the mediators.
     */
    fun setSelectedLoanAmount(index: Int) {
        this.selectedAmount.value = index
    }


    /**
     * Resets the slider index to 0 each time, so the label falls back to loanMin + loanOffset.
     */
    fun hasRequestFunds(hasRequestFunds: Boolean) {
        this.hasRequestFunds.value =  hasRequestFunds
        this.selectedAmount.value = 0
    }

    /**
     * Clearing disposes pending requests, so their callbacks cannot write to state after the
     * ViewModel is gone.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}
