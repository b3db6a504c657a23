/*
 * Turns an optional LoanInfo into one OneDebtState that the screen observes through oneDebtState.
 * The init block picks the starting state once from the loan's flags. Click handlers later replace
 * it with navigation or dialog states. fetchBalanceOwing stores a server balance that onInfoClick
 * needs before it can show its dialog. Requests run on the io scheduler and report back on the
 * main thread, and their subscriptions live in compositeDisposable until onCleared disposes them.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.onedebt

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.BalanceOwing
import au.com.dravalix.dravalix.core.model.LoanInfo
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class OneDebtViewModel(private val loanInfo: LoanInfo?, private val isOperationHours: Boolean?) : ViewModel() {

    /**
     * Read-only view of the backing LiveData; observers receive each value the handlers below
     * assign.
     */
    val oneDebtState: LiveData<OneDebtState> get() = _oneDebtState

    private val _oneDebtState: MutableLiveData<OneDebtState> = MutableLiveData()

    private val compositeDisposable = CompositeDisposable()

    /**
     * Written only by a successful fetchBalanceOwing and read only by onInfoClick.
     */
    private var balanceOwing: BalanceOwing? = null

    init {
        // A null loanInfo leaves the LiveData with no value. The checks run in order, so a loan
        // that is both soft arrears and overdue shows SoftArrears.
        loanInfo?.let {
            _oneDebtState.value = when {
                it.isSoftArrears() -> {
                    OneDebtState.SoftArrears(
                        overdue = it.totalOverdueDisplayAmount,
                        missedRepayment = getPaymentFormat(it.missedPaymentDisplayAmount, it.missedPaymentDisplayDate),
                        balanceOwing = it.balanceDisplayAmount,
                        loanNumber = it.applicationId
                    )
                }
                // "== true" treats a null inArrears as not in arrears, so such a loan reaches this
                // branch only if isOverdue is true.
                it.inArrears == true || it.isOverdue -> {
                    val amountDue = it.totalOverdueDisplayAmount
                    // Only an else branch is present, so this always yields Arrears with the fixed
                    // status text.
                    when {
                        else -> {
                            OneDebtState.Arrears(
                                overdue = amountDue,
                                status = "Account overdue",
                                balanceOwing = it.balanceDisplayAmount,
                                loanNumber = it.applicationId
                            )
                        }
                    }
                }
                else -> {
                    if(it.isPayPlan) {
                        OneDebtState.PayPlan(
                            overdue = it.totalOverdueDisplayAmount,
                            balanceOwing = it.balanceDisplayAmount,
                            loanNumber = it.applicationId
                        )
                    } else {
                        // Pay-plan loans never reach here. nextRepayment is null when
                        // nextPaymentDisplayDate is null. isThreeDaysPassed is evaluated once,
                        // here.
                        when {
                            it.isUnderwriting -> OneDebtState.UnderReview(it.offeredDisplayAmount, it.durationInYears, it.applicationId)

                            else -> OneDebtState.Default(
                                loanAmount = it.offeredDisplayAmount,
                                nextRepayment = getPaymentFormat(
                                    it.nextPaymentDisplayAmount,
                                    it.nextPaymentDisplayDate
                                ),
                                balanceOwing = it.balanceDisplayAmount,
                                loanNumber = it.applicationId,
                                isThreeDaysPassed = isThreeDaysPassed()
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Function to show error state
     */
    private fun showErrorState(throwable: Throwable) {
        val errorMsg = ErrorHelper.getErrorMessage(throwable)
        _oneDebtState.value = OneDebtState.Error(errorMsg)
    }

    /**
     * function to fetch balance owing of user's loan
     */
    fun fetchBalanceOwing() {
        loanInfo?.let { loan ->
            //do not call balance owing api for underwriting loan
            if (!loan.isUnderwriting) {
                // Each call adds a new subscription. Results arrive on the main thread, so
                // LiveData.value can be set directly.
                compositeDisposable.add(
                    ApiClient()
                        .getSecuredApiInterface()
                        .getRemainingBalance(
                            loan.applicationId
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Only stores the balance and emits no state, so the screen does not
                            // change until onInfoClick.
                            balanceOwing = it
                        }, {
                            // A failed fetch replaces whatever state is currently shown with
                            // Error.
                            showErrorState(it)
                        })
                )
            }
        }
    }

    /**
     * Function to create a formatted payment string in the
     * form "<amount> on <date>", or null when there is no date
     */
    private fun getPaymentFormat(displayAmount: String?, nextPaymentDisplayDate: String?): String? =
        nextPaymentDisplayDate?.let {
            "$displayAmount on ${DateTimeFormatter.parseDisplayDate(nextPaymentDisplayDate)}"
        }

    /**
     * function to launch make a payment
     */
    fun onPaymentClick() {
        // Nothing is emitted when loanInfo or its applicationId is null.
        loanInfo?.applicationId?.let {
            _oneDebtState.value = OneDebtState.LaunchMakeAPayment(it)
        }
    }

    /**
     * function to show balance owing
     */
    fun onInfoClick() {
        // Does nothing until the balance fetch has succeeded.
        balanceOwing?.let {
            // Dialog pairs the fetched balance with the loan's display balance and product type,
            // either of which may be null.
            _oneDebtState.value = OneDebtState.ShowBalanceOwingDialog(it, loanInfo?.balanceDisplayAmount, loanInfo?.productType)
        }
    }

    /**
     * show payment schedule page
     */
    fun onPaymentScheduleClick() {
        // Unlike the other handlers, a null loanInfo or applicationId assigns null to the state.
        // isArrears uses the same test as init.
        _oneDebtState.value = loanInfo?.applicationId?.let {
            OneDebtState.LaunchPaymentSchedule(
                applicationId = it,
                balanceOwing = loanInfo.balanceDisplayAmount,
                clearedPayments = loanInfo.clearedRepaymentDisplayAmount,
                isArrears = loanInfo.inArrears == true || loanInfo.isOverdue,
            )
        }
    }

    /**
     * fundedDate null or empty gives false. Otherwise strictly more than three days is needed:
     * getDaysPassed 4 gives true, and 3 gives false.
     */
    private fun isThreeDaysPassed(): Boolean {
        loanInfo?.fundedDate?.let {
            return if (it.isNotEmpty()) {
                DateTimeFormatter.getDaysPassed(it).toInt() > 3
            } else false
        }
        return false
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing the subscriptions stops a pending balance fetch from calling back after the
        // ViewModel is cleared.
        compositeDisposable.clear()
    }
}
