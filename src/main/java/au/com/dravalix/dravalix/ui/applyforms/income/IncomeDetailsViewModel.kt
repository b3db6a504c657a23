/*
 * Drives the income step of a loan application, which collects pay frequency, next pay date, pay
 * rate and government benefits. On creation it loads pay-frequency lookups from shared preferences
 * and, when the form already carries income details, prefills them and emits AutoFillFields.
 * onContinue validates the inputs and writes them into the form's incomeDetails. It then either
 * exits at once for a credit-limit update, posts the details on a first submission outside confirm
 * mode, or patches them. Every outcome reaches the UI through incomeDetailsState, and each request
 * is held in compositeDisposable until onCleared.
 */
package au.com.dravalix.dravalix.ui.applyforms.income

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.constant.LoanApplicationType
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.LookUp
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.request.IncomeDetailsBody
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.util.Console
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.GregorianCalendar

/**
 * loanApplicationForm is changed in place by onContinue and by the post response; confirmMode and
 * updateCreditLimit together choose the submission path in onContinue.
 */
class IncomeDetailsViewModel(
    val sharedPrefManager: SharedPrefManager,
    var loanApplicationForm: LoanApplicationForm?,
    private val confirmMode: Boolean,
    private val updateCreditLimit: Boolean? = false
) : ViewModel() {

    companion object {
        private val TAG = "MINE"
        /**
         * Inclusive upper bound for the pay rate, compared against the parsed whole-dollar amount.
         */
        private const val PAY_RATE_MAX = 20000
        /**
         * Serves both as the lowest pay rate allowed for STATUS_CENTRELINK and as the benefits
         * amount when that field cannot be parsed.
         */
        private const val DEFAULT_VALUE = 0

        /**
         * Employment status id that lowers the pay-rate minimum from 1 to 0.
         */
        private const val STATUS_CENTRELINK = 22004
    }

    /**
     * Stays null until the date picker or prefillData sets it, and onContinue reports null as a
     * date error.
     */
    private var nextPayDate: GregorianCalendar? = null
    private val _incomeDetailsState = MutableLiveData<IncomeDetailsState>()
    private val compositeDisposable = CompositeDisposable()
    /**
     * Cleared only after a successful post, so later onContinue calls patch instead of posting
     * again.
     */
    private var firstSubmission = true

    /**
     * The position of each item in this list is the index that onFrequencySelected receives.
     */
    private val payfrequencySelectionList = MutableLiveData<ArrayList<LookUp>>(
        ArrayList()
    )

    private val _payFrequency = MutableLiveData<LookUp?>()

    val payFrequencySelectionList: LiveData<ArrayList<LookUp>>
        get() = payfrequencySelectionList

    val incomeDetailsState: LiveData<IncomeDetailsState>
        get() = _incomeDetailsState

    val payFrequency: LiveData<LookUp?>
        get() = _payFrequency

    val formData: LoanApplicationForm?
        get() = loanApplicationForm

    init {
        payfrequencySelectionList.value =
            sharedPrefManager.lookupCollection.payFrequencyTypes.toCollection(ArrayList())

        Log.d(TAG, "@Income what is loanApplicationForm? $loanApplicationForm")
        if (hasPreviousIncomeDetails(loanApplicationForm?.incomeDetails)) {
            loanApplicationForm?.let { props ->
                props.incomeDetails?.let { prefillData(it) }
            }
        }

        Console.log("updateCreditLimit? $updateCreditLimit")
    }

    fun onFrequencySelected(index: Int) {
        // -1 stands for no selection; clearing the value makes onContinue report the pay-frequency
        // error.
        if (index == -1) {
            _payFrequency.value = null
            return
        }
        _payFrequency.value = payfrequencySelectionList.value?.get(index)
    }

    fun onNextPayDatePicked(year: Int, month: Int, dayOfMonth: Int) {
        // GregorianCalendar counts months from 0, so the picker's month is passed through
        // unchanged (January is 0).
        nextPayDate = GregorianCalendar(year, month, dayOfMonth)
    }

    private fun isPayRateValid(payRateTemp: String): Boolean {
        if (payRateTemp.isBlank()) {
            return false
        }

        val payRateDefaultMin = getPayRateMinimum()

        // Strips "$", commas and spaces before parsing, so "$1,500" becomes 1500. The bounds are
        // inclusive: with a minimum of 1, 0 fails and 20000 passes. Text that is not a whole
        // number fails.
        val payRate = TextHelper.removeDollarSignCommaAndSpace(payRateTemp).toLongOrNull() ?: return false

        return payRate in payRateDefaultMin..PAY_RATE_MAX
    }

    private fun prefillData(incomeDetailsBody: IncomeDetailsBody) {
        // Matches the stored id against the lookup keys; if nothing matches, the frequency stays
        // null and AutoFillFields gets a null label.
        val payFrequency = sharedPrefManager.lookupCollection.payFrequencyTypes.firstOrNull {
            it.key == incomeDetailsBody.payFrequencyId
        }
        _payFrequency.value = payFrequency

        if (incomeDetailsBody.nextPaymentDate != null) {
            // An empty date string leaves nextPayDate unset, although the raw string is still
            // passed to AutoFillFields.
            incomeDetailsBody.nextPaymentDate?.let { nextPaymentDate ->
                if (nextPaymentDate.isNotEmpty()) {
                    nextPayDate = DateTimeFormatter.getDateCalendar(nextPaymentDate)
                }
            }
        }

        _incomeDetailsState.value = IncomeDetailsState.AutoFillFields(
            payFrequency = _payFrequency.value?.value,
            salary = incomeDetailsBody.salaryAmount,
            nextPayDate = incomeDetailsBody.nextPaymentDate,
            benefits = incomeDetailsBody.govBenefits
        )
    }

    private fun isOldDate(): Boolean {
        val todayDate = DateTimeFormatter.getDateCalendar(DateTimeFormatter.getDateNow())
        // A null nextPayDate gives false here, which is why onContinue checks the null case
        // separately.
        return nextPayDate?.before(todayDate) == true
    }

    // Details count as previous ones unless salary, benefits and pay frequency are all zero
    private fun hasPreviousIncomeDetails(loanIncomeDetails: IncomeDetailsBody?): Boolean {
        return loanIncomeDetails != null &&
            !(loanIncomeDetails.salaryAmount == 0 && loanIncomeDetails.govBenefits == 0 && loanIncomeDetails.payFrequencyId == 0)
    }

    fun onContinue(payRate: String, benefits: String) {
        val payFrequencyError =
            if (_payFrequency.value == null) R.string.error_pay_frequency else null

        // The error text follows the minimum, so a rate of 0 gets a different message depending on
        // the employment status.
        var payRateError = if (isPayRateValid(payRate)) null
        else {
            if (getPayRateMinimum() == 0) R.string.error_pay_rate_0
            else R.string.error_pay_rate_1
        }

        var nextPayDateError: Int? = null

        // The same error covers a date before today and a date never picked.
        if (isOldDate()) {
            nextPayDateError = R.string.error_next_pay_date

        } else if (nextPayDate == null) {
            nextPayDateError = R.string.error_next_pay_date
        }

        if (payFrequencyError == null && payRateError == null && nextPayDateError == null) {

            // If the form itself is null, nothing is written and post or patch receives null and
            // returns without a request.
            if(loanApplicationForm?.incomeDetails == null){
                loanApplicationForm?.incomeDetails = IncomeDetailsBody()
            }

            loanApplicationForm?.incomeDetails?.apply {
                applicationId = loanApplicationForm?.applicationId
                nextPaymentDate = DateTimeFormatter.getAPIDateFromCalendar(nextPayDate)
                // Parsed as a double and then truncated, so "$1,234.75" becomes 1234; blank or
                // unparsable text falls back to 0.
                govBenefits =
                    TextHelper.removeDollarSignCommaAndSpace(benefits).toDoubleOrNull()?.toInt()
                        ?: DEFAULT_VALUE
                payFrequencyId = _payFrequency.value?.key
                // isPayRateValid has already confirmed a whole number no greater than 20000, so
                // this conversion fits in an Int.
                salaryAmount =
                    TextHelper.removeDollarSignCommaAndSpace(payRate).toInt()
            }

            // updateCreditLimit is nullable, and only an explicit true takes this path, which
            // returns the form without any network call.
            if(updateCreditLimit == true){
                _incomeDetailsState.value = loanApplicationForm?.let {
                    IncomeDetailsState.Exit(
                        it
                    )
                }
            }else if (firstSubmission && !confirmMode) {
                // A post is sent only on the first submission outside confirm mode; every other
                // case patches.
                postIncomeDetails(loanApplicationForm?.incomeDetails)
            } else {
                patchIncomeDetails(loanApplicationForm?.incomeDetails)
            }

        } else {
            _incomeDetailsState.value =
                IncomeDetailsState.InvalidFields(payFrequencyError, payRateError, nextPayDateError)
        }

    }

    /**
     * Emits Loading on subscription. On success it merges the response into the form with
     * updateFromResponse and emits Proceed; a failure goes to setError.
     */
    private fun postIncomeDetails(postBody: IncomeDetailsBody?) {
        if (postBody == null) {
            return
        }

        compositeDisposable.add(
            ApiClient().securedApiInterface.postIncomeDetailsV2(postBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _incomeDetailsState.value = IncomeDetailsState.Loading }
                .subscribe({ applicationResponse ->
                    firstSubmission = false
                    loanApplicationForm?.updateFromResponse(applicationResponse)
                    _incomeDetailsState.value = loanApplicationForm?.let {
                        IncomeDetailsState.Proceed(
                            it
                        )
                    }
                }, { t: Throwable -> setError(t) })
        )

    }

    /**
     * The response body is ignored; confirmMode alone decides whether the result is ConfirmChange
     * or Proceed.
     */
    private fun patchIncomeDetails(postBody: IncomeDetailsBody?) {
        if (postBody == null) {
            return
        }

        compositeDisposable.add(
            ApiClient().securedApiInterface.editIncomeDetailsV2(postBody)
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _incomeDetailsState.value = IncomeDetailsState.Loading }
                .subscribe({
                    _incomeDetailsState.value = if (confirmMode) {
                        loanApplicationForm?.let { IncomeDetailsState.ConfirmChange(it) }
                    } else {
                        loanApplicationForm?.let { IncomeDetailsState.Proceed(it) }
                    }
                }, { t: Throwable -> setError(t) })
        )
    }

    private fun setError(t: Throwable) {
        // Converts any request failure into a message from ErrorHelper for the Error state.
        _incomeDetailsState.value = (IncomeDetailsState.Error(ErrorHelper.getErrorMessage(t)))
    }

    private fun getPayRateMinimum(): Int {
        // A missing form or missing employment details gives a minimum of 1.
        return if (loanApplicationForm?.employmentDetailsPostBody?.statusId == STATUS_CENTRELINK)
            DEFAULT_VALUE
        else
            DEFAULT_VALUE + 1
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes pending requests so that their callbacks no longer update state after the
        // ViewModel is gone.
        compositeDisposable.clear()
    }

    /**
     * Reports whether the form's application type is REPEAT, and gives false when the form is
     * null.
     */
    fun isRepeatApplication(): Boolean =
        loanApplicationForm?.loanApplicationType == LoanApplicationType.REPEAT
}
