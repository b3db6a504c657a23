/*
 * Backs the income details step of a loan application. It loads pay frequency choices from the
 * lookup collection held by SharedPrefManager, prefills the fields when the form already carries
 * income details, and validates input when the user continues. The view observes
 * incomeDetailsState, which moves through AutoFillFields, InvalidFields, Loading, Proceed and
 * Error, and also observes payFrequency, which the picker sets through onFrequencySelected.
 * onNextPayDatePicked must store the pay date before onContinue reads it. A valid submission is
 * written into loanApplicationForm.incomeDetails and posted until one post succeeds, then edited
 * on later calls, with every request held in one CompositeDisposable.
 */
package au.com.dravalix.dravalix.ui.onedebt.income

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.LookUp
import au.com.dravalix.dravalix.core.model.apply.ApplicationResponse
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.request.IncomeDetailsBody
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.util.Console

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.GregorianCalendar

class IncomeDetailsViewModelV2(
    val sharedPrefManager: SharedPrefManager,
    var loanApplicationForm: LoanApplicationForm
) : ViewModel() {


    /**
     * A single stream of screen states, where each event replaces the previous value rather than
     * queuing behind it.
     */
    private val _incomeDetailsState = MutableLiveData<IncomeDetailsStateV2>()
    private val compositeDisposable = CompositeDisposable()
    /**
     * Stays null until a date is picked or prefilled, and onContinue reports a null date as an
     * error.
     */
    private var nextPayDate: GregorianCalendar? = null
    /**
     * Turns false only after a post succeeds, so after a failed post the next continue posts again
     * rather than editing.
     */
    private var firstSubmission = true
    /**
     * onFrequencySelected indexes into this list, so picker positions must follow the order of
     * this list.
     */
    private val payfrequencySelectionList = MutableLiveData<ArrayList<LookUp>>(arrayListOf())

    // For the salaryFrequency dialog picker
    private val _payFrequency = MutableLiveData<LookUp>()

    /**
     * The list is copied into an ArrayList so it can be indexed by picker position. Prefill runs
     * only when hasPreviousIncomeDetails finds a non-zero field, so an all-default body leaves the
     * screen empty.
     */
    init {
        payfrequencySelectionList.value =
            sharedPrefManager.lookupCollection.payFrequencyTypes.toCollection(ArrayList())

        if (hasPreviousIncomeDetails(loanApplicationForm.incomeDetails)) {
            loanApplicationForm.incomeDetails?.let {
                prefillData(it)
            }
        }

        Console.log("loanApplication $loanApplicationForm")
    }

    fun getFormData() = loanApplicationForm

    val payFrequencySelectionList: LiveData<ArrayList<LookUp>>
        get() =
            payfrequencySelectionList


    val incomeDetailsState: LiveData<IncomeDetailsStateV2>
        get() = _incomeDetailsState

    val payFrequency: LiveData<LookUp>
        get() = _payFrequency

    //---------------------------------------------------------
    //        SCREEN EVENTS
    //---------------------------------------------------------

    fun onFrequencySelected(index: Int) {
        // -1 means no selection and clears the frequency, which makes onContinue report
        // error_pay_frequency. Any other index must lie within the list.
        if (index == -1) {
            _payFrequency.value = null
        } else {
            _payFrequency.value = payfrequencySelectionList.value?.get(index)
        }
    }

    /**
     * called whenever the datePicker is clicked.
     * the date picked is stored in nextPayDate as a [GregorianCalendar]
     */
    fun onNextPayDatePicked(year: Int, month: Int, dayOfMonth: Int) {
        // GregorianCalendar takes a zero-based month, so 2 here means March.
        nextPayDate = GregorianCalendar(year, month, dayOfMonth)
    }

    /**
     * Basic validation, making sure the payRate [String] given by the user is:
     * within the min-max range
     * & not blank.
     */
    private fun isPayRateValid(payRate: String): Boolean {

        // Blank input short-circuits before parsing. Other text that is not a number once stripped
        // is invalid. For example, "$1,500" becomes 1500, which is inside 1..20000.
        return (!payRate.isBlank() && TextHelper.removeDollarSignCommaAndSpace(payRate).toLongOrNull()
            ?.let { it in getPayRateMinimum()..PAY_RATE_MAX } == true)
    }


    private fun prefillData(incomeDetailsBody: IncomeDetailsBody) {

        // Matches the stored payFrequencyId against the lookup keys. If no key matches, the
        // frequency stays null and the auto-filled frequency text is null.
        _payFrequency.value =
            sharedPrefManager.lookupCollection.payFrequencyTypes.find { it.key == incomeDetailsBody.payFrequencyId }
        // Only parse the next payment date when one is present
        if (incomeDetailsBody.nextPaymentDate != null && !incomeDetailsBody.nextPaymentDate.isNullOrEmpty()) {
            nextPayDate = DateTimeFormatter.getDateCalendar(incomeDetailsBody.nextPaymentDate)
        }

        // The stored salary, benefits and date string go to the view as they are, without
        // reformatting.
        _incomeDetailsState.value = IncomeDetailsStateV2.AutoFillFields(
            _payFrequency.value?.value,
            incomeDetailsBody.salaryAmount,
            incomeDetailsBody.nextPaymentDate,
            incomeDetailsBody.govBenefits
        )
    }

    private fun isOldDate(): Boolean {
        // Compares against today's date parsed back into a calendar, so today itself is not old. A
        // null date returns false here and is caught separately in onContinue.
        return nextPayDate?.before(DateTimeFormatter.getDateCalendar(DateTimeFormatter.getDateNow())) == true
    }

    private fun hasPreviousIncomeDetails(incomeDetails: IncomeDetailsBody?): Boolean {
        // True when the body exists and at least one of the three fields differs from 0. For
        // example, salary 0, benefits 300 and frequency 0 counts as previous details.
        return incomeDetails != null && !(incomeDetails.salaryAmount == DEFAULT_VALUE && incomeDetails.govBenefits == DEFAULT_VALUE && incomeDetails.payFrequencyId == DEFAULT_VALUE)
    }

    fun onContinue(payRate: String, benefits: String) {

        val messagePayFrequencyError =
            if (_payFrequency.value == null) R.string.error_pay_frequency
            else null


        val messagePayRateError =
            if (isPayRateValid(payRate)) {
                null
            } else {
                // Chooses the message according to which minimum applies, 0 or 1.
                if (getPayRateMinimum() == 0) {
                    R.string.error_pay_rate_0
                } else {
                    R.string.error_pay_rate_1
                }
            }

        // A next pay date before today is refused, as is no date at all.
        val messageNextPayDateError =
            if (isOldDate()) R.string.error_next_pay_date
            else if (nextPayDate == null) R.string.error_next_pay_date
            else null


        // All three checks run before this decision, so InvalidFields can report every failing
        // field at once.
        val haveErrors =
            messagePayFrequencyError != null || messagePayRateError != null || messageNextPayDateError != null

        if (!haveErrors) {

            // update locally before pushing to api.
            if (loanApplicationForm.incomeDetails == null) {
                // A form without income details gets a fresh body, so the apply block below always
                // has a target.
                loanApplicationForm.incomeDetails = IncomeDetailsBody()
            }

            loanApplicationForm.incomeDetails?.apply {
                applicationId = loanApplicationForm.applicationId
                nextPaymentDate = DateTimeFormatter.getAPIDateFromCalendar(nextPayDate)
                // Benefits are optional. "$1,250.50" parses as 1250.5 and truncates to 1250, while
                // blank or unparseable text becomes 0.
                govBenefits = TextHelper.removeDollarSignCommaAndSpace(benefits).toDoubleOrNull()?.toInt() ?: DEFAULT_VALUE
                payFrequencyId = _payFrequency.value?.key
                // toInt cannot fail here, because isPayRateValid already accepted this text as a
                // whole number between the minimum and 20000.
                salaryAmount = TextHelper.removeDollarSignCommaAndSpace(payRate).toInt()
            }


            // The form was updated above, so both paths send the same body object.
            if (firstSubmission) {
                postIncomeDetails(loanApplicationForm.incomeDetails)
            } else {
                patchIncomeDetails(loanApplicationForm.incomeDetails)
            }

        } else {
            _incomeDetailsState.value =
                IncomeDetailsStateV2.InvalidFields(
                    messagePayFrequencyError,
                    messagePayRateError,
                    messageNextPayDateError
                )
        }


    }


    //---------------------------------------------------------
    //        API communication
    //---------------------------------------------------------

    private fun postIncomeDetails(postBody: IncomeDetailsBody?) {

        // Without a body, it returns with no state change and no request.
        if (postBody == null) return

        compositeDisposable.add(
            ApiClient().securedApiInterface
                .postIncomeDetailsV2(postBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Runs when subscribe is called from onContinue on the main thread, so setting
                    // value directly is allowed.
                    _incomeDetailsState.value = IncomeDetailsStateV2.Loading
                }
                .subscribe({ response: ApplicationResponse ->
                    firstSubmission = false
                    // The response is merged into the form before Proceed is emitted, so the next
                    // step receives the updated form.
                    loanApplicationForm.updateFromResponse(response)

                    _incomeDetailsState.value = IncomeDetailsStateV2.Proceed(loanApplicationForm)

                }, { e ->
                    setError(e)
                })

        )
    }

    private fun patchIncomeDetails(postBody: IncomeDetailsBody?) {

        if (postBody == null) return

        compositeDisposable.add(
            ApiClient().securedApiInterface
                .editIncomeDetailsV2(postBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _incomeDetailsState.value = IncomeDetailsStateV2.Loading
                }
                .subscribe({
                    // The edit response is not read. Proceed carries the form as onContinue
                    // updated it locally.
                    _incomeDetailsState.value = IncomeDetailsStateV2.Proceed(loanApplicationForm)
                }, { e ->
                    setError(e)
                })

        )
    }

    // Other
    private fun setError(t: Throwable) {
        // Both requests send their failures here, and ErrorHelper turns each throwable into the
        // message that the Error state carries.
        _incomeDetailsState.value =
            IncomeDetailsStateV2.Error(ErrorHelper.getErrorMessage(t))
    }

    // Centrelink recipients may enter a pay rate of 0, everyone else needs at least 1
    private fun getPayRateMinimum(): Int {
        // When employment details or their status id are absent, the minimum falls to 1.
        return when (loanApplicationForm.employmentDetailsPostBody?.statusId) {
            STATUS_CENTRELINK -> 0
            else -> 1
        }
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes pending requests, so no state is set after the view model is gone.
        compositeDisposable.clear()
    }

    companion object {
        private const val TAG = "MINE"
        /**
         * Compared with the employment status id to pick the pay rate minimum.
         */
        private const val STATUS_CENTRELINK = 22004
        /**
         * Inclusive upper bound in isPayRateValid, held as a Long to match toLongOrNull.
         */
        private const val PAY_RATE_MAX = 20_000L
        /**
         * Zero means unset for salary, benefits and frequency id in hasPreviousIncomeDetails, and
         * it is the value stored for blank benefits.
         */
        private const val DEFAULT_VALUE = 0
    }
}
