/*
 * Drives a screen where the user edits the debts on a consolidation application. On creation it
 * reads lookup lists and product loan limits from SharedPrefManager and, given an application id,
 * fetches the existing application to seed debtConsolidation and maxOfferedAmount. The view pushes
 * edited debts through updateDebtConsolidation, checks single debts with validateDebt and totals
 * with validateTotalDebt, then calls onContinue, which checks the total against the loan limits
 * before submitting. Loading, results and errors reach the view only as RemoveADebtStates values
 * on state. All three network calls run on the io scheduler, deliver on the main thread and are
 * held in compositeDisposable until onCleared.
 */
package au.com.dravalix.dravalix.ui.onedebt.removeadebt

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
import au.com.dravalix.dravalix.ui.applyforms.removeadebt.RemoveADebtStates

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * applicationId may be null, in which case no application is fetched and updateDebtConsolidation
 * builds the consolidation around a null id.
 */
class RemoveADebtVM(private val applicationId: String?, private val sharedPrefManager: SharedPrefManager) : ViewModel() {
    private val _state = MutableLiveData<RemoveADebtStates>()
    val state: LiveData<RemoveADebtStates>
        get() = _state

    private val citizenshipStatusSelection = MutableLiveData<ArrayList<LookUp>?>(ArrayList())
    private val consolidationDebtTypesSelection = MutableLiveData<ArrayList<LookUp>?>(ArrayList())
    val consolidationDebtTypes: LiveData<ArrayList<LookUp>?>
        get() = consolidationDebtTypesSelection

    private val compositeDisposable = CompositeDisposable()

    /**
     * Working copy of the application's debts; it stays null until a fetch succeeds or
     * updateDebtConsolidation runs, and while null oneDebtUpdate and fetchRepaymentEstimates
     * silently do nothing.
     */
    private val debtConsolidation = MutableLiveData<DebtConsolidation?>()

    private val _maximumLoanAmount = MutableLiveData<Int?>()
    val maximumLoanAmount: LiveData<Int?>
        get() = _maximumLoanAmount

    private val _minimumOneDebtLoanAmount = MutableLiveData<Int?>()
    val minimumOneDebtLoanAmount: LiveData<Int?>
        get() = _minimumOneDebtLoanAmount

    /**
     * Holds an index into creditRange, not a rating value; riskRatingLabel derives the numeric
     * rating from it.
     */
    private val selectedRiskRating = MutableLiveData<Int?>()
    private val riskRatingLabel = MediatorLiveData<Float?>()

    private val creditRange = MutableLiveData<List<CreditRating>?>(emptyList())
    private val _maxOfferedAmount = MutableLiveData<Double?>()
    val maxOfferedAmount: LiveData<Double?>
        get() = _maxOfferedAmount

    /**
     * Disposing the pending requests stops their callbacks from writing to _state after the view
     * model is gone.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    init {
        sharedPrefManager.getLookupCollection().let {
            citizenshipStatusSelection.value = it.citizenshipStatuses.toCollection(ArrayList())
            consolidationDebtTypesSelection.value = it.consolidatedDebtTypes.toCollection(ArrayList())
        }

        // Inside apply the unqualified names resolve to the product defaults' own properties, not
        // this class's LiveData of the same name, so the limits are copied across.
        sharedPrefManager.getProductDefaults().apply {
            _maximumLoanAmount.value = maximumLoanAmount
            _minimumOneDebtLoanAmount.value = minimumOneDebtLoanAmount
        }

        // Whenever selectedRiskRating is set it must be non-null and a valid index into
        // creditRange, or the !! and list lookup throw; with creditRange still empty, any index
        // fails.
        riskRatingLabel.addSource(selectedRiskRating) {
            riskRatingLabel.value = creditRange.value!![it!!].ratingValue.toFloat()
        }

        // The fetch starts during construction, so Loading may be posted before the view observes;
        // LiveData hands a late observer only the latest state.
        getOneDebtApplication()
    }

    /**
     * The first call creates the consolidation, passing null where getOneDebtApplication passes
     * additionFundsRequested; later calls swap the list in place without re-setting the LiveData
     * value.
     */
    fun updateDebtConsolidation(_customerDebts: List<CustomerDebt>) {
        if (debtConsolidation.value == null) {
            debtConsolidation.value = DebtConsolidation(null, applicationId, _customerDebts)
        } else {
            debtConsolidation.value?.customerDebts = _customerDebts
        }
    }

    fun onContinue() {
        var hasError = false
        // Null debts and null balances count as zero, and a missing list gives 0.0; for balances
        // 5000, null and 2500 the total is 7500.
        val totalBal =
                debtConsolidation.value?.customerDebts?.sumByDouble {
                    it?.balanceAmount?.let {
                        return@sumByDouble it
                    }
                    return@sumByDouble 0.0
                } ?: 0.0
        // Both limit checks always run, so if both fail the maximum state replaces the minimum
        // one; a null limit skips its check.
        minimumOneDebtLoanAmount.value?.let {
            if (totalBal < it) {
                _state.value =
                        RemoveADebtStates.InvalidAmount(
                                "Minimum debt consolidation\namount is ${TextHelper.convertToDisplayFormat(
                                        it.toDouble())}",
                                "Please add a debt to proceed")
                hasError = true
            }
        }
        maximumLoanAmount.value?.let {

            if (totalBal > it) {
                _state.value =
                        RemoveADebtStates.InvalidAmount(
                                "Maximum debt consolidation\namount is ${TextHelper.convertToDisplayFormat(
                                        it.toDouble())}",
                                "Please remove a debt to proceed",
                                true)
                hasError = true
            }
        }

        // The update is sent only when the total lies within every limit that is set.
        if (!hasError) {
            oneDebtUpdate()
        }
    }

    /**
     * Sends the constructor's applicationId, not the id stored in debtConsolidation, together with
     * the current debt list.
     */
    private fun oneDebtUpdate() {
        debtConsolidation.value?.apply {
            compositeDisposable.add(
                    ApiClient().securedApiInterface.submitOneDebtUpdate(
                            OneDebtUpdateBody(
                                    this@RemoveADebtVM.applicationId,
                                    customerDebts))
                            .subscribeOn(
                                    Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe {
                                // doOnSubscribe runs on the thread that subscribes, and setting a
                                // LiveData value needs the main thread, so the public entry points
                                // must be called from it.
                                _state.value = RemoveADebtStates.Loading
                            }
                            .subscribe(
                                    {
                                        _state.value = RemoveADebtStates.Proceed(it)
                                    },
                                    {
                                        val errMsg = ErrorHelper.getErrorMessage(it)
                                        _state.value = RemoveADebtStates.Error(errMsg)
                                    }))
        }
    }

    /**
     * Needs both a consolidation and a requestedDuration; if either is null no request is made and
     * no state is posted. The risk level sent is null when no rating is selected.
     */
    private fun fetchRepaymentEstimates(totalLoanAmount: Int) {
        debtConsolidation.value?.let { debCons ->
            debCons.requestedDuration?.let { dur ->
                compositeDisposable.add(
                        ApiClient().securedApiInterface.getRepaymentEstimates(
                                RepaymentEstimatesBody(
                                        dur.toString(),
                                        totalLoanAmount,
                                        getSelectedCreditRating()?.riskLevel,
                                        sharedPrefManager.userDetails?.customerId,
                                        true))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe {
                                    _state.value = RemoveADebtStates.Loading
                                }
                                .subscribe({
                                               _state.value =
                                                       RemoveADebtStates.RepaymentEstimate(
                                                               it,
                                                               totalLoanAmount.toDouble())
                                           }, {
                                               val errMsg = ErrorHelper.getErrorMessage(it)
                                               _state.value = RemoveADebtStates.Error(errMsg)
                                           }))
            }
        }
    }

    /**
     * Returns null when no index is selected; otherwise creditRange must be non-null and hold that
     * index.
     */
    private fun getSelectedCreditRating(): CreditRating? =
            selectedRiskRating.value?.let { creditRange.value!![it] }

    /**
     * Can be called again to reload; it replaces any debts previously set through
     * updateDebtConsolidation.
     */
    fun getOneDebtApplication() {
        if (applicationId == null) return
        compositeDisposable.add(
                ApiClient().securedApiInterface.getOneDebtApplication(applicationId)
                        .subscribeOn(
                                Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe {
                            _state.value = RemoveADebtStates.Loading
                        }
                        .subscribe(
                                {
                                    debtConsolidation.value =
                                            DebtConsolidation(
                                                    it.additionFundsRequested.toString(),
                                                    it.applicationId,
                                                    it.customerDebts,
                                                    null,
                                                    null,
                                                    it.requestedDurationInt)

                                    // Fall back to this screen's application id when the response has none
                                    if (debtConsolidation.value?.applicationId.isNullOrEmpty() ||
                                            debtConsolidation.value?.applicationId ?: "" == "0") {
                                        debtConsolidation.value?.applicationId = applicationId
                                    }

                                    // Kept as the third ceiling that validateTotalDebt checks the
                                    // total against.
                                    _maxOfferedAmount.value = it.offeredAmount

                                    _state.value = RemoveADebtStates.OneDebtApplication(it)
                                },
                                {
                                    val errMsg = ErrorHelper.getErrorMessage(it)
                                    _state.value = RemoveADebtStates.Error(errMsg)
                                }))
    }

    /**
     * Checks run in order and later ones overwrite balanceOwingError: a balance of 50 with a
     * monthly repayment of 80 first gets the minimum-debt message, which the repayment check then
     * replaces.
     */
    fun validateDebt(customeDebt: CustomerDebt): RemoveADebtStates.DebtInvalidFields {
        val invalidFields = RemoveADebtStates.DebtInvalidFields()
        customeDebt.apply {
            if (debtTypeId == null) invalidFields.debtTypeError = "debtTypeId error"
            if (debtDescription.isNullOrEmpty()) {
                invalidFields.descriptionError =
                        sharedPrefManager.context
                                .getString(R.string.onedebt_please_enter_debt_description)
            }
            if (institutionName.isNullOrEmpty()) {
                invalidFields.institutionError =
                        sharedPrefManager.context
                                .getString(R.string.onedebt_please_enter_institution_name)
            }
            if (balanceAmount == null) {
                invalidFields.balanceOwingError =
                        sharedPrefManager.context
                                .getString(R.string.onedebt_please_enter_balance_owing_amount)
            } else {
                balanceAmount?.let {
                    // The 100 minimum is compared in the same units as balanceAmount; exactly 100
                    // passes.
                    if (it < 100) {
                        invalidFields.balanceOwingError = "Amount is lower than $100 minimum debt"
                    }
                }

                _maximumLoanAmount.value?.let {
                    if (balanceAmount!! > it) {
                        // Despite its name, this variable holds the formatted maximum loan amount.
                        var minimumOneDebtLoanAmount =
                                TextHelper.convertToDisplayFormat(it.toDouble())
                        // Drop the decimal part from the displayed amount
                        if (minimumOneDebtLoanAmount.contains(".")) {
                            // Cuts the last three characters whenever a "." is present, so a
                            // formatted "50,000.00" would become "50,000".
                            minimumOneDebtLoanAmount =
                                    minimumOneDebtLoanAmount.removeRange(
                                            minimumOneDebtLoanAmount.length - 3,
                                            minimumOneDebtLoanAmount.length)
                        }
                        invalidFields.balanceOwingError =
                                "Amount is more than $minimumOneDebtLoanAmount maximum debt"
                    }
                }

                monthlyRepaymentAmount?.let {
                    if (it > balanceAmount!!) {
                        invalidFields.balanceOwingError = "Amount is lower than monthly repayment"
                        invalidFields.monthlyRepaymentError = "Amount is greater than balance owing"
                    }
                }
            }
            if (interestRate == null) {
                invalidFields.interestRateError =
                        sharedPrefManager.context
                                .getString(R.string.onedebt_please_enter_debt_interest_rate)
            } else {
                interestRate?.let {
                    // The limit is exclusive: exactly 30.0 passes.
                    if (it > 30.0) {
                        invalidFields.interestRateError =
                                "Interest rate should not be more than 30%"
                    }
                }
            }
            // Checked separately from the balance block, so a missing repayment is reported even
            // when the balance is also missing.
            if (monthlyRepaymentAmount == null) {
                invalidFields.monthlyRepaymentError =
                        sharedPrefManager.context
                                .getString(R.string.onedebt_please_enter_monthly_repayment)
            }
        }

        return invalidFields
    }

    fun validateTotalDebt(totalDebt: Double) {
        // The estimate request starts before any check and is truncated, 12345.67 becoming 12345;
        // its Loading state is set synchronously and then overwritten by this method's own state,
        // and the estimate result arrives later.
        fetchRepaymentEstimates(totalDebt.toInt())
        var hasError = false

        minimumOneDebtLoanAmount.value?.let {
            if (totalDebt < it) {
                _state.value =
                        RemoveADebtStates.InvalidAmount(
                                "Minimum debt consolidation\namount is ${TextHelper.convertToDisplayFormat(
                                        it.toDouble())}",
                                "Please add a debt to proceed")
                hasError = true
            }
        }
        maximumLoanAmount.value?.let {

            if (totalDebt > it) {
                _state.value =
                        RemoveADebtStates.InvalidAmount(
                                "Maximum debt consolidation\namount is ${TextHelper.convertToDisplayFormat(
                                        it.toDouble())}",
                                "Please remove a debt to proceed",
                                true)
                hasError = true
            }
        }
        // Exceeding the offered amount posts an invalid state with empty messages; since every
        // check runs, the last one that fails decides the state.
        maxOfferedAmount.value?.let {

            if (totalDebt > it) {
                _state.value =
                        RemoveADebtStates.InvalidAmount(
                                "",
                                "",
                                true)
                hasError = true
            }
        }

        if (!hasError) {
            // ValidAmount is posted only when no check failed, including when all three limits are
            // null.
            _state.value = RemoveADebtStates.ValidAmount(true)
        }
    }
}
