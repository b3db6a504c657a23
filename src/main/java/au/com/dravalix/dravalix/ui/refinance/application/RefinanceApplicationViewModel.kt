/*
 * Drives a multi-step refinance flow: it holds the amount and chosen duration, writes validated
 * employment, income and expense answers into the shared LoanApplicationForm, then sends them all
 * in one submission. Each step reports back by posting a RefinanceApplicationState on one
 * LiveData, which carries errors, prefill values or the next step to launch. Lookup lists from
 * SharedPrefManager are exposed as LiveData, and the selection methods resolve indices against
 * those same lists, so a list must be loaded before its selection method runs. Network calls run
 * on the io scheduler, deliver on the main thread and are held in one CompositeDisposable.
 */
package au.com.dravalix.dravalix.ui.refinance.application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.CreditRating
import au.com.dravalix.dravalix.core.model.LookUp
import au.com.dravalix.dravalix.core.model.apply.ApplyRepayment
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.refinance.SubmitRefinanceBody
import au.com.dravalix.dravalix.core.model.request.EmploymentDetailsPostBody
import au.com.dravalix.dravalix.core.model.request.ExpenseDetailsBody
import au.com.dravalix.dravalix.core.model.request.IncomeDetailsBody
import au.com.dravalix.dravalix.core.model.request.PersonalDetailsPostBody
import au.com.dravalix.dravalix.core.model.request.RepaymentEstimatesBody
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.ui.applyforms.calculator.LoanDurationData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.GregorianCalendar
import kotlin.math.roundToInt

/**
 * refinanceAmount may carry a dollar sign, commas and spaces, and each use strips them before
 * parsing. The constructor's loanDuration is what the employment, income, expense and bank steps
 * pass on, while the refinance-details step uses the slider selection instead. loanApplicationForm
 * is changed in place by each confirm method, so any holder of the same instance sees the updates.
 */
class RefinanceApplicationViewModel(
    private val sharedPrefManager: SharedPrefManager,
    private val refinanceAmount: String? = null,
    private val loanApplicationForm: LoanApplicationForm?,
    private val loanDuration: Int? = null
) : ViewModel() {
    /**
     * Single channel for every screen event; each post replaces the previous value, so an observer
     * sees only the latest state.
     */
    private val _refinanceApplicationState = MutableLiveData<RefinanceApplicationState>()
    /**
     * Holds every network subscription so onCleared can dispose of them together.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Starts empty and is replaced by fetchRepaymentEstimates with the estimates from the
     * response.
     */
    private val paymentOptions = MutableLiveData<ArrayList<ApplyRepayment>>(arrayListOf())
    private val selectedDuration = MutableLiveData<Int>()
    private val selectedRiskRating = MutableLiveData<Int>()
    private val creditRange = MutableLiveData<List<CreditRating>>(emptyList())
    /**
     * Has no value until initialData registers selectedAmount as a source; after that it is
     * recomputed whenever selectedAmount changes.
     */
    private val loanDurationData = MediatorLiveData<LoanDurationData>()
    private val selectedAmount = MutableLiveData<Int>()
    /**
     * Parsed once at construction from the stripped amount; getLoanDurationData reads this value
     * rather than selectedAmount.
     */
    val loanAmount: String = TextHelper.removeDollarSignCommaAndSpace(refinanceAmount.toString())
    private val employmentStatusSelectionList = MutableLiveData<ArrayList<LookUp>>(arrayListOf())
    private val industrySelectionList = MutableLiveData<ArrayList<LookUp>>(arrayListOf())
    private val tenureSelectionList = MutableLiveData<ArrayList<LookUp>>(arrayListOf())
    private val payfrequencySelectionList = MutableLiveData<ArrayList<LookUp>>(arrayListOf())
    /**
     * Chosen pay frequency, set by onFrequencySelected or prefillData and checked by
     * onConfirmIncome.
     */
    private val payFrequency: MutableLiveData<LookUp> = MutableLiveData()
    private val learnMore: MutableLiveData<String> = MutableLiveData()
    /**
     * Employment selections and text kept between calls; initialLoadEmploymentPage refills them
     * from saved employment details when there are any.
     */
    private var tenure: LookUp? = null
    private var workNumber: String? = null
    private var employmentStatus: LookUp? = null
    private var industry: LookUp? = null
    private var companyName: String? = null
    /**
     * Set by onNextPayDatePicked or from saved income details; null means no date is known yet.
     */
    private var nextPayDate: GregorianCalendar? = null

    fun getLoanDurationRange(): LiveData<LoanDurationData> = loanDurationData
    fun getPaymentOptions(): LiveData<ArrayList<ApplyRepayment>> = paymentOptions
    fun getRefinanceApplicationState(): LiveData<RefinanceApplicationState> = _refinanceApplicationState
    fun getLearnMore(): LiveData<String> = learnMore
    fun getPayFrequencySelectionList(): LiveData<ArrayList<LookUp>> = payfrequencySelectionList

    fun getEmploymentSelectionList(): LiveData<ArrayList<LookUp>> = employmentStatusSelectionList
    /**
     * Sets the initial state to begin the refinance application process
     */
    fun initialData() {
        // The screen receives the raw amount text, symbols included.
        _refinanceApplicationState.value = refinanceAmount?.let { RefinanceApplicationState.InitialLoad(it) }
        // Parsing through Double lets an amount with cents be accepted after stripping; the
        // fraction is dropped, not rounded, so 2500.99 becomes 2500.
        refinanceAmount?.let { selectedAmount.value = TextHelper.removeDollarSignCommaAndSpace(it).toDouble().toInt() }

        // The listener ignores the emitted value and recomputes from loanAmount; MediatorLiveData
        // only runs it while loanDurationData has an active observer.
        loanDurationData.addSource(selectedAmount) {
            loanDurationData.value = getLoanDurationData()
        }
    }

    /**
     * Called when the user selects a duration from the 'slider'
     */
    fun setSelectedDuration(index: Int) {
        selectedDuration.value = index
    }

    /**
     * Upper bound of the top amount band in getLoanDurationData.
     */
    private fun getLoanMaximum() = sharedPrefManager.productDefaults.maximumLoanAmount

    /**
     * Returns the loan duration range for the requested loan amount
     */
    private fun getLoanDurationData(): LoanDurationData {
        // Bands are inclusive: 2500 falls in 2101..3000 and gives LoanDurationData(12, 24, 12),
        // 3000.99 truncates to 3000 and stays in that band, and 15001 gives (12, 60, 36). Amounts
        // of 2100 or less, or above the maximum, reach the else branch, which returns the same
        // values as the top band.
        return when (loanAmount.toDouble().toInt()) {
            in 2101..3000 -> LoanDurationData(12, 24, 12)
            in 3001..15000 -> LoanDurationData(12, 36, 24)
            in 15001..getLoanMaximum() -> LoanDurationData(12, 60, 36)
            else -> LoanDurationData(12, 60, 36)
        }
    }

    /**
     * Returns the duration the user picks from the slider in months (e.g. 48)
     */
    private fun getLoanDuration(): Int? {
        // Null until setSelectedDuration has been called.
        return selectedDuration.value
    }

    /**
     * Returns the credit rating at the selected risk rating index
     */
    private fun getSelectedCreditRating(): CreditRating? {
        // Uses the stored risk rating as an index into creditRange; null while no rating has been
        // chosen.
        return selectedRiskRating.value?.let { riskRating -> creditRange.value!![riskRating] }
    }

    /**
     * Retrieve repayment estimates given chosen parameters, if unsuccessful, sets the error state
     */
    fun fetchRepaymentEstimates() {
        // A user without a customer id returns before anything is sent, so no Loading state is
        // posted either.
        val repaymentEstimatesBody = if (sharedPrefManager.userDetails?.customerId == null) {
            return
        } else {
            // The amount is rounded here, so 2500.50 becomes 2501, unlike initialData, which
            // truncates.
            refinanceAmount?.let { amount ->
                RepaymentEstimatesBody(
                    getLoanDuration().toString(), TextHelper.removeDollarSignCommaAndSpace(amount).toDouble().roundToInt(),
                    getSelectedCreditRating()?.riskLevel,
                    sharedPrefManager.getUserDetails()?.customerId
                )
            }
        }
        // Loading is posted when the subscription starts; the success path only fills
        // paymentOptions and posts no further state, and failures go to setErrorState.
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface().getRepaymentEstimates(repaymentEstimatesBody)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { _refinanceApplicationState.value = RefinanceApplicationState.Loading }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Replaces the whole list with the response's estimates.
                    paymentOptions.value = it.repaymentEstimates
                }, { setErrorState(it) })
        )
    }

    /**
     * Turns any throwable into a message through ErrorHelper and posts it as the Error state;
     * every network call here shares it.
     */
    private fun setErrorState(it: Throwable) {
        _refinanceApplicationState.value = RefinanceApplicationState.Error(ErrorHelper.getErrorMessage(it))
    }

    fun onRefinanceDetailsNext() {
        // Without stored user details nothing is written and no state is posted.
        sharedPrefManager.userDetails ?: return
        loanApplicationForm?.let {
            // Creates the body on first use so this and later steps can write into it; an existing
            // body keeps its other fields.
            if (it.personalDetailsPostBody == null) {
                it.personalDetailsPostBody = PersonalDetailsPostBody()
            }
            it.personalDetailsPostBody?.requestedAmount = refinanceAmount?.let { amount -> TextHelper.removeDollarSignCommaAndSpace(amount).toDouble() }
            // Copies the slider selection, which is null if the slider was never moved.
            it.personalDetailsPostBody?.monthlyDuration = getLoanDuration()
            // The employment step is launched only when a duration has been selected; otherwise
            // the state value is set to null.
            _refinanceApplicationState.value = getLoanDuration()?.let { duration ->
                RefinanceApplicationState.LaunchYourEmployment(it, duration)
            }
        }
    }

    /**
     * Keys compared with LookUp.key and with the saved statusId, sectorId and payFrequencyId;
     * PAY_RATE_MAX caps the pay rate and DEFAULT_VALUE marks an unset income field.
     */
    companion object {
        private const val INDUSTRY_MANUFACTURING_TRADES_AND_SERVICES = 11020
        private const val INDUSTRY_TRADES_AND_CONSTRUCTION = 11030
        private const val STATUS_CENTRELINK = 22004
        private const val STATUS_UNEMPLOYED = 22005
        private const val STATUS_OWN_HOME = 26002
        private const val PAY_RATE_MAX = 20000
        private const val DEFAULT_VALUE = 0
    }

    /**
     * Stores the employment details in the form; the company name is only updated when one is given
     */
    fun onConfirmYourEmployment(cName: String? = null) {
        // The name is stored before the user-details check, so it is kept even when the method
        // returns early.
        cName?.apply { companyName = cName }
        sharedPrefManager.userDetails ?: return
        loanApplicationForm?.let {
            if (it.employmentDetailsPostBody == null) {
                it.employmentDetailsPostBody = EmploymentDetailsPostBody()
            }
            it.employmentDetailsPostBody?.statusId = employmentStatus?.key
            // When the status is STATUS_CENTRELINK or STATUS_UNEMPLOYED the employer fields are
            // written as null rather than left with older values; no status at all counts as
            // having employment details.
            it.employmentDetailsPostBody?.employerName = if (shouldHaveEmploymentDetails()) companyName else null
            // The phone number is kept only when the industry is also one of the two INDUSTRY_
            // constants.
            it.employmentDetailsPostBody?.employerPhoneNo = if (shouldHaveEmploymentDetails() && shouldShowWorkNumber()) workNumber else null
            it.employmentDetailsPostBody?.lengthId = if (shouldHaveEmploymentDetails() && tenure != null) tenure?.key else null
            it.employmentDetailsPostBody?.sectorId = if (shouldHaveEmploymentDetails() && industry != null) industry?.key else null
            // Moves on with the constructor's loanDuration, not the slider selection; a null
            // loanDuration posts null and launches nothing.
            _refinanceApplicationState.value = loanDuration?.let { duration ->
                RefinanceApplicationState.LaunchYourIncome(it, duration)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes of pending requests so no callback posts to LiveData after the ViewModel is
        // cleared.
        compositeDisposable.clear()
    }

    fun getTenureSelectionList(): LiveData<ArrayList<LookUp>> = tenureSelectionList

    fun getIndustrySelectionList(): LiveData<ArrayList<LookUp>> = industrySelectionList

    fun initialLoadEmploymentPage() {
        val lookupCollection = sharedPrefManager.lookupCollection
        // Copies the lookups into new ArrayLists in their stored order, so the indices later
        // passed to the selection methods line up with these lists.
        employmentStatusSelectionList.value = lookupCollection.employmentStatuses.toCollection(ArrayList())
        industrySelectionList.value = lookupCollection.employmentSectors.toCollection(ArrayList())
        tenureSelectionList.value = lookupCollection.employmentLengths.toCollection(ArrayList())
        loanApplicationForm?.let {
            // Only saved details overwrite the fields; with no saved body, values kept from
            // earlier calls stay as they are.
            it.employmentDetailsPostBody?.apply {
                // A saved key missing from the lookups resolves to null.
                employmentStatus = sharedPrefManager.lookupCollection.employmentStatuses.find { employment -> employment.key == statusId }
                industry = sharedPrefManager.lookupCollection.employmentSectors.find { industryItem -> industryItem.key == sectorId }
                tenure = sharedPrefManager.lookupCollection.employmentLengths.find { tenureItem -> tenureItem.key == lengthId }
                companyName = employerName
                workNumber = employerPhoneNo
            }
        }

        // Posts the display values together with both visibility flags, computed from the status
        // and industry just restored.
        _refinanceApplicationState.value =
            RefinanceApplicationState.AutoFillFieldsEmployment(
                employmentStatus?.value, industry?.value, tenure?.value, companyName, workNumber, shouldHaveEmploymentDetails(), shouldShowWorkNumber()
            )
    }

    /**
     * True for any status other than the two listed, including when none is chosen.
     */
    private fun shouldHaveEmploymentDetails() = employmentStatus?.key != STATUS_CENTRELINK && employmentStatus?.key != STATUS_UNEMPLOYED

    /**
     * False when no industry is chosen.
     */
    private fun shouldShowWorkNumber() = industry?.key == INDUSTRY_MANUFACTURING_TRADES_AND_SERVICES || industry?.key == INDUSTRY_TRADES_AND_CONSTRUCTION

    /**
     * A null index clears the status but posts no state.
     */
    fun onEmploymentStatusSelected(index: Int? = null) {
        if (index == null) {
            employmentStatus = null
        }
        index?.let {
            // An index outside the list throws; the posted state carries only the recomputed
            // flags, with every field value null.
            employmentStatus = employmentStatusSelectionList.value?.get(it)
            _refinanceApplicationState.value = RefinanceApplicationState.AutoFillFieldsEmployment(
                null, null, null, null, null, shouldHaveEmploymentDetails(), shouldShowWorkNumber()
            )
        }
    }

    fun onIndustrySelected(index: Int) {
        // Re-posts the flags because the work number's visibility depends on the industry.
        industry = industrySelectionList.value?.get(index)
        _refinanceApplicationState.value = RefinanceApplicationState.AutoFillFieldsEmployment(
            null, null, null, null, null, shouldHaveEmploymentDetails(), shouldShowWorkNumber()
        )
    }

    /**
     * A null index clears the selected tenure
     */
    fun onTenureSelected(index: Int? = null) {
        if (index == null) {
            tenure = null
        }
        index?.let {
            // Tenure changes post no state, since neither flag depends on it.
            tenure = tenureSelectionList.value?.get(it)
        }
    }

    /**
     * Loads the pay frequencies and prefills any previous income details
     */
    fun initialLoadIncomeDetails() {
        // Refreshed on every call; prefilling follows only when saved details hold at least one
        // non-default value.
        payfrequencySelectionList.value = sharedPrefManager.lookupCollection.payFrequencyTypes.toCollection(ArrayList())
        if (hasPreviousIncomeDetails(loanApplicationForm?.incomeDetails)) {
            loanApplicationForm?.let {
                it.incomeDetails?.let { incomeDetails -> prefillData(incomeDetails) }
            }
        }
    }

    private fun prefillData(incomeDetailsBody: IncomeDetailsBody) {
        // Resolves the saved key against the lookups; an unknown key leaves payFrequency null,
        // which onConfirmIncome then reports as an error.
        payFrequency.value = sharedPrefManager.lookupCollection.payFrequencyTypes.find { payFrequency -> payFrequency.key == incomeDetailsBody.payFrequencyId }
        // An empty or missing saved date keeps any date already picked.
        if (!incomeDetailsBody.nextPaymentDate.isNullOrEmpty()) {
            nextPayDate = DateTimeFormatter.getDateCalendar(incomeDetailsBody.nextPaymentDate)
        }
        _refinanceApplicationState.value =
            RefinanceApplicationState.AutoFillFieldsIncome(
                payFrequency.value?.value,
                incomeDetailsBody.salaryAmount, incomeDetailsBody.nextPaymentDate, incomeDetailsBody.govBenefits
            )
    }

    /**
     * Saved details with salary, benefits and frequency all equal to DEFAULT_VALUE, such as 0, 0
     * and 0, count as never filled in; any one non-zero field is enough to prefill.
     */
    private fun hasPreviousIncomeDetails(incomeDetailsBody: IncomeDetailsBody?): Boolean =
        incomeDetailsBody != null &&
            !(incomeDetailsBody.salaryAmount == DEFAULT_VALUE && incomeDetailsBody.govBenefits == DEFAULT_VALUE && incomeDetailsBody.payFrequencyId == DEFAULT_VALUE)

    /**
     * Blank input short-circuits before parsing. The range is inclusive: with a minimum of 1, 1
     * and 20000 pass while 0 and 20001 fail. Text that is not a whole number after stripping is
     * invalid.
     */
    private fun isPayRateValid(payRate: String) =
        payRate.isNotBlank() && TextHelper.removeDollarSignCommaAndSpace(payRate).toLongOrNull()
            ?.let { it in getPayRateMinimum()..PAY_RATE_MAX } == true

    /**
     * Only a saved STATUS_CENTRELINK status allows a pay rate of 0; it reads the form, so the
     * status must already have been saved by onConfirmYourEmployment.
     */
    private fun getPayRateMinimum() =
        if (loanApplicationForm?.employmentDetailsPostBody?.statusId == STATUS_CENTRELINK) 0 else 1

    /** A next pay date before today; none picked counts as not old. */
    private fun isOldDate() = nextPayDate?.before(DateTimeFormatter.getDateCalendar(DateTimeFormatter.getDateNow())) == true

    /**
     * Checks that the pay frequency, pay rate, next pay date and benefits values have been filled in and are valid
     */
    fun onConfirmIncome(payRate: String, benefits: String) {
        // Each field gets its own error string id; null means that field passed.
        var payFrequencyError: Int? = null
        var payRateError: Int? = null
        var nextPayDateError: Int? = null
        var govBenefits: Int? = null

        if (payFrequency.value == null) {
            payFrequencyError = R.string.error_pay_frequency
        }

        // The message follows the same minimum, so error_pay_rate_0 is used when 0 is allowed and
        // error_pay_rate_1 otherwise.
        payRateError = if (isPayRateValid(payRate)) {
            null
        } else {
            if (getPayRateMinimum() == 0) R.string.error_pay_rate_0
            else R.string.error_pay_rate_1
        }

        // The picked or prefilled date must be there and not in the past.
        nextPayDateError = when {
            isOldDate() -> R.string.error_next_pay_date
            // isOldDate is false for a null date, so this branch is what catches a missing one.
            nextPayDate == null -> R.string.error_next_pay_date
            else -> null
        }

        // Any non-blank text passes this check.
        if (benefits.isBlank()) {
            govBenefits = R.string.error_gov_benefits
        }

        // All four checks must pass before anything is written; on failure the form keeps its
        // previous income details.
        if (payFrequencyError == null && payRateError == null && nextPayDateError == null && govBenefits == null) {
            //Success
            if (loanApplicationForm?.incomeDetails == null) {
                loanApplicationForm?.incomeDetails = IncomeDetailsBody()
            }
            loanApplicationForm?.incomeDetails?.apply {
                applicationId = loanApplicationForm?.applicationId
                // Converts the calendar into the API's date text.
                nextPaymentDate = DateTimeFormatter.getAPIDateFromCalendar(nextPayDate)
                // Only blankness is checked for benefits; decimals are truncated and text that is
                // not a number after stripping gives DEFAULT_VALUE.
                this.govBenefits = TextHelper.removeDollarSignCommaAndSpace(benefits).toDoubleOrNull()?.toInt() ?: DEFAULT_VALUE
                payFrequencyId = payFrequency.value?.key
                // isPayRateValid has already shown this parses as a whole number within range
                // after stripping, so "$1,200" becomes 1200.
                salaryAmount = TextHelper.removeDollarSignCommaAndSpace(payRate).toInt()
                // Posted after the fields are set; a null loanDuration posts null instead of the
                // next step.
                _refinanceApplicationState.value = loanDuration?.let { duration ->
                    RefinanceApplicationState.LaunchMonthlyExpenses(
                        loanApplicationForm, duration
                    )
                }
            }
        } else {
            // Posts every error at once, so all failing fields can be marked together.
            _refinanceApplicationState.value = RefinanceApplicationState.InvalidFieldsIncome(
                payFrequencyError,
                payRateError,
                nextPayDateError,
                govBenefits
            )
        }

    }

    /**
     * Stores the next pay date picked by the user
     */
    fun onNextPayDatePicked(year: Int, month: Int, dayOfMonth: Int) {
        // GregorianCalendar months are zero-based, so a month value that is also zero-based passes
        // through unchanged.
        nextPayDate = GregorianCalendar(year, month, dayOfMonth)
    }

    fun onFrequencySelected(index: Int) {
        // -1 clears the choice, which onConfirmIncome then reports as a missing frequency; any
        // other index must fall within the loaded list.
        if (index == -1) {
            payFrequency.value = null
        } else {
            payFrequency.value = payfrequencySelectionList.value?.get(index)
        }
    }

    /**
     * Shows the product description matching the application's product type and requested amount
     */
    fun showLearnMore() {
        // Product types other than these two leave learnMore unchanged.
        if (loanApplicationForm?.productType == ProductType.FREESTYLE) {
            learnMore.value = sharedPrefManager.applyDefaults.lOCProductDescription
        } else if (loanApplicationForm?.productType == ProductType.PERSONAL_LOAN) {
            // Without a requested amount nothing is posted.
            loanApplicationForm?.personalDetailsPostBody?.requestedAmount?.let { requestedAmount ->
                when {
                    // The lower bound is exclusive and the upper inclusive: 2000.0 gets the
                    // personal loan text, while 2000.01 and 3000.0 get the medium text.
                    requestedAmount > 2000.0 && requestedAmount <= 3000.0 -> learnMore.value = sharedPrefManager.applyDefaults.mediumAmountProductDescription
                    else -> learnMore.value = sharedPrefManager.applyDefaults.pLProductDescription
                }
            }
        }
    }

    fun onConfirmMonthlyExpenses(
        living: String,
        dependants: String,
        debt: String,
        utilities: String,
        transport: String,
        others: String,
        isTermsAgreed: Boolean
    ) {
        // Each amount error is a string id or null, while the terms use a plain flag.
        var livingError: Int? = null
        var dependantsError: Int? = null
        var debtError: Int? = null
        var utilitiesError: Int? = null
        var transportError: Int? = null
        var othersError: Int? = null
        var termsAndConditionsError = false

        // Every amount goes through TextHelper.isAmount; only living and debt get their own
        // messages, and the rest share error_invalid_field.
        if (!TextHelper.isAmount(living)) {
            livingError = R.string.error_living_expense
        }
        if (!TextHelper.isAmount(dependants)) {
            dependantsError = R.string.error_invalid_field
        }

        if (!TextHelper.isAmount(debt)) {
            debtError = R.string.error_debt
        }

        if (!TextHelper.isAmount(utilities)) {
            utilitiesError = R.string.error_invalid_field
        }

        if (!TextHelper.isAmount(transport)) {
            transportError = R.string.error_invalid_field
        }

        if (!TextHelper.isAmount(others)) {
            othersError = R.string.error_invalid_field
        }

        if (!isTermsAgreed) {
            termsAndConditionsError = true
        }
        // Posted on every call, including when all fields pass, in which case it carries only
        // nulls and the terms flag; a passing call then posts the next step straight after.
        _refinanceApplicationState.value = RefinanceApplicationState.InvalidFieldsMonthlyExpenses(
            livingError, dependantsError, debtError, utilitiesError, transportError, othersError, termsAndConditionsError
        )

        // Only the six amount checks decide whether the form is written.
        if (livingError == null && dependantsError == null && debtError == null && utilitiesError == null && transportError == null &&
            othersError == null
        ) {
            if (loanApplicationForm?.expenseDetailsBody == null) {
                loanApplicationForm?.expenseDetailsBody = ExpenseDetailsBody()
            }
            loanApplicationForm?.expenseDetailsBody?.apply {
                applicationId = loanApplicationForm.applicationId
                this.dependants = TextHelper.removeDollarSignCommaAndSpace(dependants).toDouble()
                this.debt = TextHelper.removeDollarSignCommaAndSpace(debt).toDouble()
                this.utilities = TextHelper.removeDollarSignCommaAndSpace(utilities).toDouble()
                this.transport = TextHelper.removeDollarSignCommaAndSpace(transport).toDouble()
                this.loanCommitments = TextHelper.removeDollarSignCommaAndSpace(others).toDouble()
                // The living input is stored as houseHoldExpensePercentage.
                this.houseHoldExpensePercentage = TextHelper.removeDollarSignCommaAndSpace(living).toDouble()
            }
            // Both the form and the constructor's duration must be present; otherwise null is
            // posted.
            _refinanceApplicationState.value =
                if (loanApplicationForm != null && loanDuration != null) {
                    RefinanceApplicationState.LaunchYourBankDetails(
                        loanApplicationForm, loanDuration
                    )
                } else null
        }
    }

    fun initialBankDetails() {
        loanApplicationForm?.let {
            // Posts nothing when the form or its bank details are missing.
            it.bankDetails?.apply {
                _refinanceApplicationState.value = RefinanceApplicationState.InitialLoadBankDetails(
                    bankStateBranch, bankAccountNumber, bankAccountHolderName
                )
            }
        }
    }

    /**
     * Submits the refinance application, then fetches the resulting application to launch its next stage
     */
    fun submitRepeat(useDifferentBank: Boolean = false) {
        // The nested applicationIds are 0 because no application exists until this submission
        // returns one.
        val appData = SubmitRefinanceBody.RepeatAppDetails(
            customerId = sharedPrefManager.getUserDetails()?.customerId?.toInt(),
            leadSourceId = 722,
            monthlyDuration = loanDuration,
            referenceApplicationIds = sharedPrefManager.referenceId?.referenceApplicationIds,
            type = 2
        )

        // changeBankAccount carries the caller's choice and is false by default.
        val bankDetails = SubmitRefinanceBody.BankRefreshDetails(
            applicationId = 0,
            changeBankAccount = useDifferentBank
        )

        // Reads what onConfirmYourEmployment saved; a missing body sends nulls.
        val employmentDetails = SubmitRefinanceBody.EmploymentDetails(
            applicationId = 0,
            employerName = loanApplicationForm?.employmentDetailsPostBody?.employerName,
            employerPhoneNo = loanApplicationForm?.employmentDetailsPostBody?.employerPhoneNo,
            employmentLengthId = loanApplicationForm?.employmentDetailsPostBody?.lengthId,
            employmentSectorId = loanApplicationForm?.employmentDetailsPostBody?.sectorId,
            employmentStatusId = loanApplicationForm?.employmentDetailsPostBody?.statusId
        )

        // Reads the body that onConfirmMonthlyExpenses filled; rent is always sent as 0.0.
        val expenseDetails = SubmitRefinanceBody.ExpenseDetails(
            applicationId = 0,
            debtObligation = loanApplicationForm?.expenseDetailsBody?.debt,
            dependants = loanApplicationForm?.expenseDetailsBody?.dependants,
            houseHoldExpensePercentage = loanApplicationForm?.expenseDetailsBody?.houseHoldExpensePercentage,
            livingExpenses = loanApplicationForm?.expenseDetailsBody?.utilities,
            loanCommitments = loanApplicationForm?.expenseDetailsBody?.loanCommitments,
            rent = 0.0,
            transport = loanApplicationForm?.expenseDetailsBody?.transport
        )

        // Reads the body that onConfirmIncome filled.
        val incomeDetails = SubmitRefinanceBody.IncomeDetails(
            applicationId = 0,
            employmentPayFrequencyId = loanApplicationForm?.incomeDetails?.payFrequencyId,
            governmentBenefits = loanApplicationForm?.incomeDetails?.govBenefits,
            nextPayDate = loanApplicationForm?.incomeDetails?.nextPaymentDate,
            salaryAmount = loanApplicationForm?.incomeDetails?.salaryAmount
        )

        val body = SubmitRefinanceBody(
            repeatAppDetails = appData,
            bankRefreshDetails = bankDetails,
            employmentDetails = employmentDetails,
            expenseDetails = expenseDetails,
            incomeDetails = incomeDetails
        )
        // The submission itself posts no Loading state; on success its application id is passed to
        // fetchApplication, which posts Loading when it subscribes, and failures go to
        // setErrorState.
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface().submitRepeatRefinance(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ submitMulticallResponse ->
                    fetchApplication(submitMulticallResponse.applicationId)
                }, { setErrorState(it) })
        )
    }

    private fun fetchApplication(applicationId: String?) {
        // A response without an id ends the flow with no state posted.
        applicationId ?: return
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface().getApplicationById(applicationId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe { _refinanceApplicationState.value = RefinanceApplicationState.Loading }.subscribe({ response ->
                    _refinanceApplicationState.value = RefinanceApplicationState.LaunchLoanApplicationStage(response)
                }, {
                    //Error
                    setErrorState(it)
                })
        )
    }
}
