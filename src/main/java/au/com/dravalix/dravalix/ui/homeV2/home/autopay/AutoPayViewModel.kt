/*
 * Holds the auto-pay screen's state for one loan and publishes it as a single LiveData stream. On
 * creation it starts the vehicle details request. When loan info is present, it also picks an
 * initial display state from the loan's arrears, plan and underwriting flags. Click handlers then
 * replace that state with one-shot navigation or dialog states, two of which depend on data cached
 * from the network requests. Request errors also replace the state with an Error value, and both
 * request subscriptions are held together so onCleared can cancel them.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.autopay

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.BalanceOwing
import au.com.dravalix.dravalix.core.model.LoanInfo
import au.com.dravalix.dravalix.core.model.VehicleDetails
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AutoPayViewModel(private val loanInfo: LoanInfo?) : ViewModel() {
    /**
     * Every screen update, whether initial state, navigation, dialog or error, goes through this
     * one value, so each new state replaces the last.
     */
    private val _autoPayState = MutableLiveData<AutoPayState>()
    val autoPayState: LiveData<AutoPayState> get() = _autoPayState
    private val compositeDisposable = CompositeDisposable()
    /**
     * Cached by fetchVehicleDetails and null until that request succeeds; onVehicleDetailsClick is
     * ignored meanwhile.
     */
    private var vehicleDetails: VehicleDetails? = null
    /**
     * Cached by fetchBalanceOwing, which the owner has to call; init does not load it.
     */
    private var balanceOwing: BalanceOwing? = null

    init {
        // Started before the state is chosen and independent of it; with a null loanInfo the call
        // is still made, passing a null application id.
        fetchVehicleDetails()
        // With no loan info no initial state is set, so observers receive nothing until a click or
        // an error.
        loanInfo?.let {
            // Branch order matters: soft arrears wins even if the loan is also overdue or in
            // arrears, and a null inArrears counts as false. Only a loan neither in arrears nor
            // overdue reaches the plan, underwriting and default cases; everything else becomes
            // Overdue.
            _autoPayState.value = when {
                // soft arrears
                loanInfo.isSoftArrears() -> {
                    // Of the arrears states only this one formats the missed payment with its
                    // date; PaymentPlan and Overdue pass the bare amount.
                    AutoPayState.SoftArrears(
                            overdueBy = loanInfo.totalOverdueDisplayAmount,
                            missedPayment = getPaymentFormat(
                                    loanInfo.missedPaymentDisplayAmount,
                                    DateTimeFormatter.parseDisplayDate(loanInfo.missedPaymentDisplayDate)
                            ),
                            financeAmount = loanInfo.offeredDisplayAmount,
                            balloonPayment = loanInfo.balloonPaymentAmountDisplayAmount
                    )
                }

                // default
                !(loanInfo.inArrears ?: false) && !(loanInfo.isOverdue) -> {
                    when {
                        // payPlan
                        loanInfo.isPayPlan -> {
                            AutoPayState.PaymentPlan(
                                    overdueBy = loanInfo.totalOverdueDisplayAmount,
                                    missedPayment = loanInfo.missedPaymentDisplayAmount,
                                    financeAmount = loanInfo.offeredDisplayAmount,
                                    balloonPayment = loanInfo.balloonPaymentAmountDisplayAmount
                            )
                        }

                        // underwriting
                        loanInfo.isUnderwriting -> {
                            // With no applicationId this branch yields null, so the state value is
                            // set to null rather than left unset.
                            loanInfo.applicationId?.let {
                                AutoPayState.PendingConfirmation(
                                        loanAmount = loanInfo.offeredDisplayAmount,
                                        overYears = loanInfo.durationInYears,
                                        applicationId = it
                                )
                            }
                        }

                        // default
                        else -> {
                            AutoPayState.Default(
                                    balanceOwing = loanInfo.balanceDisplayAmount,
                                    nextRepayment = getPaymentFormat(loanInfo.nextPaymentDisplayAmount,
                                            DateTimeFormatter.parseDisplayDate(loanInfo.nextPaymentDisplayDate)
                                    ),
                                    financeAmount = loanInfo.offeredDisplayAmount,
                                    balloonPayment = loanInfo.balloonPaymentAmountDisplayAmount
                            )
                        }
                    }
                }

                // arrears
                else -> {
                    AutoPayState.Overdue(
                            overdueBy = loanInfo.totalOverdueDisplayAmount,
                            missedPayment = loanInfo.missedPaymentDisplayAmount,
                            financeAmount = loanInfo.offeredDisplayAmount,
                            balloonPayment = loanInfo.balloonPaymentAmountDisplayAmount
                    )
                }
            }
        }
    }

    /**
     * Returns null when date or value is null. Otherwise it gives "value on date", with date passed
     * through parseDisplayDate.
     */
    private fun getPaymentFormat(value: String?, date: String?): String? {
        // For value "$250.00" and a non-null date, the result is "$250.00 on " followed by
        // parseDisplayDate's output for that date.
        return if (date == null || value == null) null else "$value on ${DateTimeFormatter.parseDisplayDate(date)}"
    }

    private fun fetchVehicleDetails() {
        // A new ApiClient is created per call, and work runs on the io scheduler. Results come
        // back on the main thread, so showErrorState can set the LiveData value, which must happen
        // there.
        ApiClient().securedApiInterface.getVehicleDetails(loanInfo?.applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Success only caches the details; no state is emitted.
                    vehicleDetails = it
                }, { showErrorState(it) }).apply {
                    // Registered so onCleared disposes a request that has not finished.
                    compositeDisposable.add(this)
                }
    }

    fun onVehicleDetailsClick() {
        vehicleDetails?.let {
            // Like the other click states, this stays the current value until something else is
            // set.
            _autoPayState.value = AutoPayState.LaunchVehicleDetails(
                    inArrears = loanInfo?.inArrears,
                    vehicleDetails = it
            )
        }
    }

    /**
     * Not called from init, so the owner decides when to load the balance. A failure replaces the
     * current state with Error, as a vehicle details failure does.
     */
    fun fetchBalanceOwing() {
        // Skipped for underwriting loans, so onBalanceOwingClick then does nothing.
        if (loanInfo != null && !loanInfo.isUnderwriting) {
            ApiClient().securedApiInterface.getRemainingBalance(loanInfo.applicationId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        balanceOwing = it
                    }, { showErrorState(it) }).apply {
                        compositeDisposable.add(this)
                    }
        }
    }

    fun onPaymentClick() {
        // A null loanInfo gives a null application id, and the state is still emitted.
        _autoPayState.value = AutoPayState.LaunchMakeAPayment(loanInfo?.applicationId)
    }

    fun onWhatNextClick() {
        _autoPayState.value = AutoPayState.LaunchWhatsNext(loanInfo?.requestedProduct)
    }

    fun onBalloonPaymentClick() {
        _autoPayState.value = AutoPayState.ShowBalloonPaymentDialog(loanInfo?.balloonPaymentAmountDisplayAmount)
    }

    fun onViewScheduleClick() {
        // isArrears is taken from isOverdue, not from inArrears.
        _autoPayState.value = AutoPayState.ShowViewSchedule(
                applicationId = loanInfo?.applicationId,
                isArrears = loanInfo?.isOverdue,
                balanceOwing = loanInfo?.balanceDisplayAmount,
                clearedPayments = loanInfo?.clearedRepaymentDisplayAmount
        )
    }

    fun onBalanceOwingClick() {
        // Does nothing until the balance fetch has succeeded.
        balanceOwing?.let {
            _autoPayState.value = AutoPayState.ShowBalanceOwingDialog(
                    balanceOwing = it,
                    balanceAmount = loanInfo?.balanceDisplayAmount,
                    productType = loanInfo?.productType
            )
        }
    }

    private fun showErrorState(throwable: Throwable) {
        // Failures from either request end up here and overwrite whatever state is showing,
        // including the initial loan state.
        _autoPayState.value = AutoPayState.Error(ErrorHelper.getErrorMessage(throwable))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the subscriptions added above, so a late response cannot write to this
        // ViewModel after it is cleared.
        compositeDisposable.clear()
    }
}
