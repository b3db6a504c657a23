/*
 * Holds the state of a debt-consolidation screen where the user edits a list of customer debts,
 * validates each debt and their total, and submits the result. On creation it reads lookup lists
 * and loan limits from SharedPrefManager and, when an application id is present, loads the
 * existing application into debtConsolidation. Later calls to updateDebtConsolidation, onContinue
 * and the estimate request all read that same value. Loading, errors, limit breaches and server
 * responses all go to the single state LiveData, so a later write replaces an earlier one.
 * Requests run on the io scheduler, deliver on the main thread, and are held in one
 * CompositeDisposable.
 */
package au.com.dravalix.dravalix.ui.applyforms.removeadebt

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.CreditRating
import au.com.dravalix.dravalix.core.model.LookUp
import au.com.dravalix.dravalix.core.model.onedebt.CustomerDebt
import au.com.dravalix.dravalix.core.model.onedebt.DebtConsolidation
import au.com.dravalix.dravalix.core.model.onedebt.OneDebtUpdateBody
import au.com.dravalix.dravalix.core.model.request.RepaymentEstimatesBody
import au.com.dravalix.dravalix.core.network.ApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class RemoveADebtVM(

        private val applicationId: String?,
        private val sharedPrefManager: SharedPrefManager,
) : ViewModel() {

    /**
     * Single outcome stream for the screen; every validation and network path writes here, so the
     * observer only sees the most recent state.
     */
    private val _state: MutableLiveData<RemoveADebtStates> = MutableLiveData()
    private val citizenshipStatusSelection: MutableLiveData<ArrayList<LookUp>> = MutableLiveData(ArrayList())
    private val consolidationDebtTypesSelection: MutableLiveData<ArrayList<LookUp>> = MutableLiveData(ArrayList())

    /**
     * Holds every request started here so that onCleared can drop them together.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Working copy of the application; it stays null until the load succeeds or
     * updateDebtConsolidation is first called.
     */
    private val debtConsolidation = MutableLiveData<DebtConsolidation>()

    private val _maximumLoanAmount = MutableLiveData<Int>()
    private val _minimumOneDebtLoanAmount = MutableLiveData<Int>()

    private val selectedRiskRating = MutableLiveData<Int>()
    /**
     * Maps a selected index to the ratingValue of the CreditRating at that position in
     * creditRange.
     */
    private val riskRatingLabel = MediatorLiveData<Float>()


    private val creditRange: MutableLiveData<List<CreditRating>> = MutableLiveData(emptyList())

    /**
     * Taken from the loaded application's offeredAmount and used as an extra upper bound in
     * validateTotalDebt.
     */
    private val _maxOfferedAmount = MutableLiveData<Double>()

    val state: LiveData<RemoveADebtStates>
        get() = _state

    val consolidationDebtTypes: LiveData<ArrayList<LookUp>>
        get() = consolidationDebtTypesSelection

    val maximumLoanAmount: LiveData<Int>
        get() = _maximumLoanAmount

    val minimumOneDebtLoanAmount: LiveData<Int>
        get() = _minimumOneDebtLoanAmount

    val maxOfferedAmount: LiveData<Double>
        get() = _maxOfferedAmount

    init {
        // Lookups and limits are read once here, so later changes in SharedPrefManager are not
        // reflected in this ViewModel.
        val lookupCollection = sharedPrefManager.lookupCollection
        citizenshipStatusSelection.value = lookupCollection.citizenshipStatuses.toCollection(ArrayList())
        consolidationDebtTypesSelection.value = lookupCollection.consolidatedDebtTypes.toCollection(ArrayList())

        val productDefaults = sharedPrefManager.productDefaults
        _maximumLoanAmount.value = productDefaults.maximumLoanAmount
        _minimumOneDebtLoanAmount.value = productDefaults.minimumOneDebtLoanAmount

        riskRatingLabel.addSource(selectedRiskRating) {
            // The selected value is used as a list index into creditRange, which must already hold
            // at least that many entries.
            riskRatingLabel.value = creditRange.value!![it].ratingValue.toFloat()
        }

        // Loading starts immediately, so Loading is the first state an observer is likely to see
        // when an application id exists.
        getOneDebtApplication()
    }

    override fun onCleared() {
        // Clearing disposes any pending requests, so a late response cannot write state after the
        // ViewModel is gone.
        compositeDisposable.clear()
        super.onCleared()
    }

    fun updateDebtConsolidation(_customerDebts: List<CustomerDebt>) {
        // The first call creates a fresh consolidation with no extra funds and this ViewModel's
        // id. Later calls only swap the debt list and keep the duration and other loaded fields.
        if (debtConsolidation.value == null) {
            debtConsolidation.value = DebtConsolidation(
                    additionFundsRequested = null,
                    customerDebts = _customerDebts,
                    applicationId = applicationId,

                    )
        } else {
            // Mutating the held object does not reassign the LiveData value, so observers of
            // debtConsolidation are not notified by this branch.
            debtConsolidation.value?.customerDebts = _customerDebts
        }
    }

    fun onContinue() {
        var error = false
        var totalDebtAmount = 0.0

        // Debts that are null or have no balance are skipped. For example, balances of 3000, null
        // and 2500 give a total of 5500.
        debtConsolidation.value?.customerDebts?.forEach { customerDebt ->

            customerDebt ?: return@forEach
            val balanceAmount = customerDebt.balanceAmount ?: return@forEach

            totalDebtAmount += balanceAmount
        }

        // If minimum and maximum checks both fail, the maximum message is written last and is the
        // one that remains in state.
        minimumOneDebtLoanAmount.value?.let {
            if (totalDebtAmount < it) {
                _state.value = RemoveADebtStates.InvalidAmount("Minimum debt consolidation\namount is ${TextHelper.convertToDisplayFormat(it.toDouble())}", "Please add a debt to proceed")
                error = true
            }
        }

        maximumLoanAmount.value?.let {
            if (totalDebtAmount > it) {
                _state.value = RemoveADebtStates.InvalidAmount("Maximum debt consolidation\namount is ${TextHelper.convertToDisplayFormat(it.toDouble())}", "Please remove a debt to proceed", true)
                error = true
            }
        }

        // Submission happens only when the total lies within both limits that are known; a missing
        // limit skips its check.
        if (error) {
            return
        }

        oneDebtUpdate()

    }

    private fun oneDebtUpdate() {
        // Without loaded or updated debts nothing is sent and state is left unchanged.
        val debtConsolidation = debtConsolidation.value ?: return
        compositeDisposable.add(
                ApiClient().securedApiInterface.submitOneDebtUpdate(OneDebtUpdateBody(applicationId, debtConsolidation.customerDebts))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe {
                            // Loading is set as the request is subscribed, before any response
                            // arrives.
                            _state.value = RemoveADebtStates.Loading
                        }
                        .subscribe({ response ->

                            _state.value = RemoveADebtStates.Proceed(response)
                        }, {
                            _state.value = RemoveADebtStates.Error(error = ErrorHelper.getErrorMessage(it))
                        })
        )
    }

    private fun fetchRepaymentEstimates(totalLoanAmount: Int) {
        // Without a requested duration no estimate is requested at all; this happens before the
        // load finishes or when the server gave no duration.
        val duration = debtConsolidation.value?.requestedDuration?.toString() ?: return

        // When no risk rating has been selected, riskLevel is null and is sent as such.
        val selectedCreditRating = getSelectedCreditRating()

        val riskLevel = selectedCreditRating?.riskLevel

        val customerId = sharedPrefManager.userDetails?.customerId

        compositeDisposable.add(
                ApiClient().securedApiInterface.getRepaymentEstimates(
                        RepaymentEstimatesBody(
                                monthlyDuration = duration,
                                amount = totalLoanAmount,
                                riskLevel = riskLevel,
                                customerId = customerId,
                                isOneDebt = true
                        )
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe {
                            _state.value = RemoveADebtStates.Loading
                        }
                        .subscribe({ response ->

                            _state.value = RemoveADebtStates.RepaymentEstimate(
                                    result = response,
                                    totalDebt = totalLoanAmount.toDouble(),
                            )

                        }, {

                            _state.value = RemoveADebtStates.Error(error = ErrorHelper.getErrorMessage(it))

                        })
        )
    }

    private fun getSelectedCreditRating(): CreditRating? {
        // Returns null when nothing is selected; otherwise the selection is an index into
        // creditRange.
        return selectedRiskRating.value?.let { creditRange.value!![it] }
    }

    fun getOneDebtApplication() {
        // A null id means there is nothing to load, and debtConsolidation is then built later by
        // updateDebtConsolidation.
        val applicationId = applicationId ?: return
        compositeDisposable.add(
                ApiClient().securedApiInterface.getOneDebtApplication(applicationId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe {
                            _state.value = RemoveADebtStates.Loading
                        }
                        .subscribe({ response ->

                            debtConsolidation.value = DebtConsolidation(
                                    additionFundsRequested = response.additionFundsRequested.toString(),
                                    applicationId = response.applicationId,
                                    customerDebts = response.customerDebts,
                                    requestedDuration = response.requestedDurationInt
                            ).apply {
                                //Fall back to this VM's application id when the response has none
                                if(this.applicationId.isNullOrEmpty() || this.applicationId == "0"){
                                    // Ids that are null, empty or "0" are treated as absent, so
                                    // the id this ViewModel was created with is used for later
                                    // submission.
                                    this.applicationId = this@RemoveADebtVM.applicationId
                                }
                            }

                            // Stored before the state update so that an observer reacting to
                            // OneDebtApplication already sees the offered amount.
                            _maxOfferedAmount.value = response.offeredAmount

                            _state.value = RemoveADebtStates.OneDebtApplication(result = response)
                        }, {
                            _state.value = RemoveADebtStates.Error(error = ErrorHelper.getErrorMessage(it))
                        })
        )
    }

    /**
     * Builds a fresh error holder for one debt; every field left null means that field passed.
     * Later checks can overwrite earlier messages for the same field.
     */
    fun validateDebt(customeDebt: CustomerDebt): RemoveADebtStates.DebtInvalidFields {
        var errors = RemoveADebtStates.DebtInvalidFields()

        if (customeDebt.debtTypeId == null) {
            // This message is a fixed string, not a localised resource like the other messages.
            errors.debtTypeError = "debtTypeId error"
        }

        if (customeDebt.debtDescription.isNullOrEmpty()) {
            errors.descriptionError = sharedPrefManager.context.getString(R.string.onedebt_please_enter_debt_description)
        }

        if (customeDebt.institutionName.isNullOrEmpty()) {
            errors.institutionError = sharedPrefManager.context.getString(R.string.onedebt_please_enter_institution_name)
        }
        if (customeDebt.balanceAmount == null) {
            errors.balanceOwingError = sharedPrefManager.context.getString(R.string.onedebt_please_enter_balance_owing_amount)
        } else {
            customeDebt.balanceAmount?.let { amount ->
                if (amount < 100) {
                    errors.balanceOwingError = "Amount is lower than \$100 minimum debt"
                }
                _maximumLoanAmount.value?.let {
                    if (amount > it) {
                        val maxAmount = TextHelper.convertToDisplayFormat(it.toDouble())
                        // When the formatted maximum contains a dot, its last three characters are
                        // removed, so a value shown as 50,000.00 reads 50,000.
                        errors.balanceOwingError = "Amount is more than ${if (maxAmount.contains(".")) maxAmount.removeRange(maxAmount.length - 3, maxAmount.length) else maxAmount} maximum debt"
                    }
                }

                customeDebt.monthlyRepaymentAmount?.let { monthlyRepayment ->
                    if (monthlyRepayment > amount) {
                        errors.balanceOwingError = "Amount is lower than monthly repayment"
                        errors.monthlyRepaymentError = "Amount is greater than balance owing"
                    }
                }
            }
        }

        if (customeDebt.interestRate == null) {
            errors.interestRateError = sharedPrefManager.context.getString(R.string.onedebt_please_enter_debt_interest_rate)
        } else {
            customeDebt.interestRate?.let {
                // The limit is inclusive: exactly 30.0 passes and 30.01 fails.
                if (it > 30.0) {
                    errors.interestRateError = "Interest rate should not be more than 30%"
                }
            }
        }

        // This check runs after the repayment comparison, and that comparison only happens when a
        // repayment is present, so the two never write this field for the same debt.
        if (customeDebt.monthlyRepaymentAmount == null) {
            errors.monthlyRepaymentError = sharedPrefManager.context.getString(R.string.onedebt_please_enter_monthly_repayment)
        }
        return errors
    }

    fun validateTotalDebt(totalDebt: Double) {

        var error = false

        // The estimate request starts before validation, so its Loading state is replaced by the
        // validation result below, and the estimate or error arrives later. toInt truncates, so
        // 4999.99 is sent as 4999.
        fetchRepaymentEstimates(totalDebt.toInt())


        minimumOneDebtLoanAmount.value?.let {
            if (totalDebt < it) {
                _state.value = RemoveADebtStates.InvalidAmount("Minimum debt consolidation\namount is ${TextHelper.convertToDisplayFormat(it.toDouble())}", "Please add a debt to proceed")
                error = true
            }
        }

        maximumLoanAmount.value?.let {
            if (totalDebt > it) {
                _state.value = RemoveADebtStates.InvalidAmount("Maximum debt consolidation\namount is ${TextHelper.convertToDisplayFormat(it.toDouble())}", "Please remove a debt to proceed", true)
                error = true
            }
        }

        // Exceeding the offered amount reports InvalidAmount with empty texts and the third flag
        // set, and it overwrites any earlier limit message.
        maxOfferedAmount.value?.let {
            if (totalDebt > it) {
                _state.value = RemoveADebtStates.InvalidAmount("", "", true)
                error = true
            }
        }

        // ValidAmount is written only when no known limit failed; limits still null are not
        // checked.
        if (!error) {
            _state.value = RemoveADebtStates.ValidAmount(isValid = true)

        }


    }
}
