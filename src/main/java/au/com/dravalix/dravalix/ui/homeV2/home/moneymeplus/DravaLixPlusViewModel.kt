/*
 * Turns one LoanInfo into a DravaLixPlusState at construction and publishes it through LiveData.
 * The user's taps on payment, info, purchases or refinance then replace that state. The balance
 * and the refinance application are fetched with RxJava on the io scheduler and delivered on the
 * main thread, and every subscription is kept in one CompositeDisposable that onCleared clears.
 * The info dialog depends on call order: fetchBalanceOwing must have succeeded before onInfoClick
 * emits anything. A failure in either request replaces the current state with an Error.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.moneymeplus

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

class DravaLixPlusViewModel(
    private val loanInfo: LoanInfo?,
    private val isOperationHours: Boolean?,
    private val refinanceLoan: LoanInfo? = null,
) : ViewModel() {

    /**
     * Only this class writes the state. Observers get the latest value, and each action overwrites
     * the previous one.
     */
    private val _dravaLixPlusState = MutableLiveData<DravaLixPlusState>()
    val dravaLixPlusState: LiveData<DravaLixPlusState> get() = _dravaLixPlusState

    private val compositeDisposable = CompositeDisposable()
    /**
     * Stays null until fetchBalanceOwing succeeds. Only onInfoClick reads it.
     */
    private var balanceOwing: BalanceOwing? = null

    init {
        // With a null loanInfo no initial state is set, so the LiveData value stays null.
        loanInfo?.let {
            // The branches are checked in order, so a soft-arrears loan that is also in arrears or
            // on a pay plan shows SoftArrears.
            _dravaLixPlusState.value = when {
                loanInfo.isSoftArrears() -> {
                    DravaLixPlusState.SoftArrears(
                        overdueAmount = loanInfo.totalOverdueDisplayAmount,
                        missedPaymentDate = DateTimeFormatter.parseDisplayDate(loanInfo.nextPaymentDisplayDate),
                        balanceOwing = loanInfo.balanceDisplayAmount,
                        loanNumber = loanInfo.applicationId
                    )
                }
                // inArrears is a nullable Boolean, so a null value counts as not in arrears here.
                loanInfo.inArrears == true || loanInfo.isOverdue -> {
                    DravaLixPlusState.Overdue (
                        status = "Overdue",
                        overdueAmount = loanInfo.totalOverdueDisplayAmount,
                        balanceOwing = loanInfo.balanceDisplayAmount,
                        loanNumber = loanInfo.applicationId,
                        isEligibleForRefinance = loanInfo.isEligibleForRefinance,
                        isRefinanceInProgress = loanInfo.isRefinanceInProgress,
                        isRefinanceUnderReview = loanInfo.isRefinanceUnderReview
                    )
                }
                loanInfo.isPayPlan -> {
                    DravaLixPlusState.PayPlan (
                        status = "Payment plan",
                        overdueAmount = loanInfo.totalOverdueDisplayAmount,
                        balanceOwing = loanInfo.balanceDisplayAmount,
                        loanNumber = loanInfo.applicationId,
                        isEligibleForRefinance = loanInfo.isEligibleForRefinance,
                        isRefinanceInProgress = loanInfo.isRefinanceInProgress,
                        isRefinanceUnderReview = loanInfo.isRefinanceUnderReview
                    )
                }
                loanInfo.isUnderwriting -> {
                    // If applicationId is null, this branch yields null, and the initial state is
                    // set to null.
                    loanInfo.applicationId?.let {
                        DravaLixPlusState.UnderReview(
                            loanAmount = loanInfo.offeredDisplayAmount,
                            overYears = loanInfo.durationInYears,
                            applicationId = it
                        )
                    }
                }
                else -> {
                    DravaLixPlusState.Default(
                        availableCredit = loanInfo.availableCreditDisplayAmount,
                        nextRepayment = getPaymentFormat(
                            loanInfo.nextPaymentDisplayAmount,
                            loanInfo.nextPaymentDisplayDate
                        ),
                        balanceOwing = loanInfo.balanceDisplayAmount,
                        loanNumber = loanInfo.applicationId
                    )
                }
            }
        }
    }

    /**
     * Returns null when date is null. For amount "$50.00", the result is "$50.00 on " followed by
     * the parsed date.
     */
    private fun getPaymentFormat(amount: String?, date: String?): String? {
        return date?.let { "$amount on ${DateTimeFormatter.parseDisplayDate(it)}" }
    }

    fun fetchBalanceOwing() {
        // With a null loanInfo nothing is requested, and balanceOwing stays null.
        if (loanInfo != null) {
            // Underwriting loans never fetch a balance, so onInfoClick later does nothing for them.
            if (loanInfo.isUnderwriting) return
            // A new ApiClient is built on each call. Observing on the main thread lets the
            // callbacks write the field and LiveData directly.
            compositeDisposable.add(
                ApiClient()
                    .securedApiInterface
                    .getRemainingBalance(loanInfo.applicationId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Success only caches the balance and emits no state, so the screen
                        // changes only when onInfoClick is tapped.
                        this.balanceOwing = it
                    }) {
                        // Failure replaces whatever state was showing with Error.
                        showErrorState(it)
                    }
            )
        }
    }

    fun onPaymentClick() {
        // Nothing is emitted when loanInfo or its applicationId is null.
        loanInfo?.applicationId?.let {
            _dravaLixPlusState.value = DravaLixPlusState.LaunchMakeAPayment(loanInfo.applicationId)
        }
    }

    fun onInfoClick() {
        // Does nothing if the balance has not arrived yet or the request failed.
        balanceOwing?.let {
            // The dialog state replaces the loan state. balanceAmount and productType are null if
            // loanInfo is null.
            _dravaLixPlusState.value = DravaLixPlusState.ShowBalanceOwingDialog(
                balanceOwing = it,
                balanceAmount = loanInfo?.balanceDisplayAmount,
                productType = loanInfo?.productType
            )
        }
    }

    fun onPurchasesClick() {
        // Always emits, even when loanInfo is null, in which case both arguments are null.
        _dravaLixPlusState.value = DravaLixPlusState.LaunchPurchases(loanInfo?.applicationId, loanInfo?.inArrears)
    }

    fun refinanceInProgressClick() {
        // Uses the refinance loan, not loanInfo. A null refinanceLoan or id means no request and
        // no state change.
        fetchApplication(refinanceLoan?.applicationId)
    }

    private fun fetchApplication(applicationId: String?) {
        if (applicationId == null) return
        compositeDisposable.add(
            ApiClient().securedApiInterface.getApplicationById(applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _dravaLixPlusState.value = DravaLixPlusState.Loading }
                .subscribe({
                    _dravaLixPlusState.value = DravaLixPlusState.RefinanceNextStage(loanApplication = it)
                }, { showErrorState(it) })
        )
    }

    private fun showErrorState(throwable: Throwable) {
        // The message comes from ErrorHelper. It is shared by the balance and the application
        // requests.
        _dravaLixPlusState.value = DravaLixPlusState.Error(
            ErrorHelper.getErrorMessage(throwable)
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes pending requests, so no callback writes state after the ViewModel is
        // cleared.
        compositeDisposable.clear()
    }
}
