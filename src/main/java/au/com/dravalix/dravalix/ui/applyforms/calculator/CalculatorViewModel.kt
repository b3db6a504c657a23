/*
 * Drives the loan calculator screen. Slider indexes from the view come in through
 * setSelectedLoanAmount and setSelectedDuration, are turned into dollar amounts and month counts,
 * and feed a repayment-estimate request whose result and status are published as LiveData. The
 * init block reads product defaults once to fix the slider geometry, and it wires MediatorLiveData
 * sources so that amount changes recompute the allowed duration range. getEstimates validates a
 * duration and triggers the request; onLoanContinue copies the chosen amount and duration into the
 * shared application form and emits Proceed. Network subscriptions are collected in one disposable
 * container and cleared with the view model.
 */
package au.com.dravalix.dravalix.ui.applyforms.calculator

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.CreditRating
import au.com.dravalix.dravalix.core.model.apply.ApplyRepayment
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.request.PersonalDetailsPostBody
import au.com.dravalix.dravalix.core.model.request.RepaymentEstimatesBody
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.util.Console

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CalculatorViewModel(
    private val repo: CalculatorRepo,
    val loanApplicationForm: LoanApplicationForm?
) :
    ViewModel() {
    private val _calculatorState = MutableLiveData<CalculatorState?>()
    private val _paymentOptions = MutableLiveData<ArrayList<ApplyRepayment>>(arrayListOf())
    private val compositeDisposable = CompositeDisposable()
    /**
     * Makes the amount-label source skip the first selectedAmount emission; until a second one
     * arrives the label stays null and onLoanContinue reports DefaultValuesError.
     */
    private var initial = true;
    private val creditRange = MutableLiveData<List<CreditRating>>(emptyList())
    private val loanAmountData = MutableLiveData<LoanSliderData>()
    private val loanDurationData = MediatorLiveData<LoanDurationData>()
    private val selectedRiskRating = MutableLiveData<Int>()
    private val selectedAmount = MutableLiveData<Int>()
    private val selectedDuration = MutableLiveData<Int>()
    private val _selectedRepayment = MutableLiveData<ApplyRepayment?>(null)
    private val riskRatingLabel = MediatorLiveData<Float>()
    private val _loanAmountLabel = MediatorLiveData<Int>()
    private val loanDurationLabel = MediatorLiveData<Int>()
    /**
     * Slider geometry derived in init: loanMin is the minimum rounded down to an increment,
     * loanOffset is the remainder, and sliderMax is the highest slider index.
     */
    private var loanOffset = 0
    private var loanMin = 0
    private var sliderMax = 0

    val calculatorState: LiveData<CalculatorState?> = _calculatorState

    val paymentOptions: LiveData<ArrayList<ApplyRepayment>> = _paymentOptions
    val selectedRepayment: LiveData<ApplyRepayment?> = _selectedRepayment
    val loanDurationRange: LiveData<LoanDurationData> = loanDurationData
    val loanSliderData: LiveData<LoanSliderData> = loanAmountData
    val loanAmountLabel: LiveData<Int> = _loanAmountLabel

    fun setSelectedLoanAmount(index: Int) {
        selectedAmount.value = index

    }

    /**
     * Analytics payload; each value is stringified, so a missing form, duration or rating shows as
     * "null".
     */
    private fun buildProperties(): MutableMap<String, String> {

        val properties = hashMapOf<String, String>()
        properties["productType"] = loanApplicationForm?.productType.toString()
        properties["loanAmount"] = getLoanAmount().toString()
        properties["loanDuration"] = getLoanDuration().toString()
        properties["creditHistory"] = getSelectedCreditRating().toString()

        return properties

    }

    fun onLoanContinue() {


        MMEMixpanelManager.getInstance().track(
            MMAnalyticsEvents.LoanApplicationSelectLoanDetailsContinue,
            buildProperties()
        )

        // Stops silently when no customer is stored or the amount resolves to zero.
        if (getLoanAmount() == 0 || repo.getUserDetails() == null) return

        // The label is only set from the second amount change on (see initial), so a slider left
        // at its first emitted value lands here.
        if (_loanAmountLabel.value == null) {
            _calculatorState.value = CalculatorState.DefaultValuesError
            return
        }

        // With a null form nothing is emitted. Otherwise the form is changed in place, with its
        // personal-details body created on first use, and the same instance is passed on in
        // Proceed.
        loanApplicationForm?.apply {
            if (personalDetailsPostBody == null) {
                personalDetailsPostBody = PersonalDetailsPostBody()
            }
            personalDetailsPostBody?.apply {
                requestedAmount = getLoanAmount().toDouble()
                monthlyDuration = getLoanDuration()
            }
            _calculatorState.value = CalculatorState.Proceed(this)
        }
    }

    fun onValuesChanged() {
        fetchRepaymentEstimates()
    }

    private fun fetchRepaymentEstimates() {
        val customerId = repo.getUserDetails()?.customerId
        // Skips the call when no customer id is stored or the amount is zero; an unset duration is
        // sent as the text "null" and an unset rating as a null risk level.
        if (customerId == null || getLoanAmount() == 0) return
        val body = RepaymentEstimatesBody(
            monthlyDuration = getLoanDuration().toString(),
            amount = getLoanAmount(),
            riskLevel = getSelectedCreditRating()?.riskLevel,
            customerId = repo.getUserDetails()?.customerId
        )
        // Runs on the IO scheduler and delivers on the main thread, where LiveData values can be
        // set directly. Loading is posted on subscribe, success replaces the repayment list, and
        // failure becomes an Error state.
        compositeDisposable.add(
            ApiClient()
                .getSecuredApiInterface()
                .getRepaymentEstimates(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _calculatorState.value = CalculatorState.Loading }
                .subscribe({
                    _paymentOptions.value = it.repaymentEstimates
                }, {
                    setErrorState(it)
                })
        )
    }

    private fun setErrorState(throwable: Throwable) {
        _calculatorState.value = CalculatorState.Error(ErrorHelper.getErrorMessage(throwable))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes pending estimate requests so their callbacks no longer run after the view model
        // is gone.
        compositeDisposable.clear()
    }

    fun onBackPressed(getAppIdCallback: ((String?) -> Unit)? = null) {
        // Hands the form's application id, or null when there is no form, to the caller; state is
        // left unchanged.
        getAppIdCallback?.invoke(loanApplicationForm?.applicationId)
    }

    fun setSelectedDuration(index: Int) {
        selectedDuration.value = index
    }

    private fun getSelectedCreditRating(): CreditRating? {
        // Null until a risk index is chosen; the index must lie within the credit rating list.
        val selectedRatingIndex = selectedRiskRating.value ?: return null
        return creditRange.value!![selectedRatingIndex]
    }

    init {
        riskRatingLabel.addSource(selectedRiskRating) {
            riskRatingLabel.value = creditRange.value!![it].ratingValue.toFloat()
        }
        _loanAmountLabel.addSource(selectedAmount) {


            if (initial) {
                initial = false;

            } else {

                _loanAmountLabel.value = getLoanAmount()
            }

        }
        // Each amount change picks a new duration range from the resulting dollar amount.
        loanDurationData.addSource(selectedAmount) {
            loanDurationData.value = getLoanDurationData()
        }
        loanDurationLabel.addSource(selectedDuration) {
            loanDurationLabel.value = getLoanDuration()
        }
        val productDefaults = repo.getProductDefaults()
        creditRange.value = productDefaults.creditRatingList
        // Example: minimum 2100, increment 500 and maximum 50000 give offset 100, loanMin 2000 and
        // sliderMax 96; a selected amount of 5000 gives default index 6.
        loanOffset = productDefaults.minimumLoanAmount % productDefaults.loanAmountIncrement
        loanMin = productDefaults.minimumLoanAmount - loanOffset
        sliderMax =
            (productDefaults.maximumLoanAmount - loanMin) / productDefaults.loanAmountIncrement
        var index = (productDefaults.selectedLoanAmount - loanMin) / productDefaults.loanAmountIncrement

        loanAmountData.value = LoanSliderData(
            maxAmount = sliderMax,
            defaultProgress = index,
            minLabel = productDefaults.minimumLoanAmount,
            maxLabel = productDefaults.maximumLoanAmount
        )
        // Placeholder repayment row shown before any estimate arrives.
        _paymentOptions.value = arrayListOf(
            ApplyRepayment(
                frequencyTitle = "Fortnightly",
                individualRepaymentDisplayAmount = "$0.00"
            )
        )
        Console.log("@Calculator loanApplicationForm? " + loanApplicationForm)
    }

    /**
     * Buckets by dollar amount; for 5000 the range is 12 to 36 months starting at 24. Amounts up
     * to 2000, or above the product maximum, fall to the 12 to 24 default.
     */
    private fun getLoanDurationData(): LoanDurationData {
        val loanAmount = getLoanAmount()
        return when (loanAmount) {
            in (2001..3000) -> LoanDurationData(12, 24, 12)
            in (3001..15000) -> LoanDurationData(12, 36, 24)
            in (15001..getLoanMaximum()) -> LoanDurationData(12, 60, 36)
            else -> LoanDurationData(12, 24, 12)
        }
    }

    private fun getLoanDuration(): Int? {
        return selectedDuration.value;
    }

    private fun getLoanMaximum(): Int {
        return repo.getProductDefaults().maximumLoanAmount
    }

    private fun getLoanIncrement(): Int {
        return repo.getProductDefaults().loanAmountIncrement
    }

    /**
     * Index 0 or unset maps to loanMin + loanOffset, which is the exact minimum; index n maps to
     * loanMin + n × increment. With the example above, index 1 gives 2500 and the offset is
     * dropped.
     */
    private fun getLoanAmount():Int {
        if (selectedAmount.value == null || selectedAmount.value == 0) {
            return loanMin + loanOffset
        }
        selectedAmount.value?.let {
            return loanMin + (it * getLoanIncrement())
        }
        return 0
    }

    /**
     * A duration above maxDuration emits an Error built from the enter_duration string with the
     * maximum filled in, and leaves the selection unchanged; otherwise the duration is stored and
     * estimates are fetched.
     */
    fun getEstimates(duration:Int, maxDuration:Int){
        if(duration > maxDuration){
            _calculatorState.value = CalculatorState.Error(
                "${repo.getPrefs().context.getString(R.string.enter_duration, maxDuration.toString())}"
            )
            return;
        }

        this.setSelectedDuration(duration)
        onValuesChanged()

    }

   fun clearState(){
        // Resets to null so an observer does not replay the last state, such as Error or Proceed,
        // after subscribing again.
        _calculatorState.value = null;
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }


}
