/*
 * Shows the loan details of one product on the auto-pay settings screen and turns taps into
 * navigation states, all through one LiveData. Creating the view model starts a request for the
 * repayment schedule by application id and emits Loading. The product fields and the schedule's
 * last entry are then mapped into LoanDetails, or the failure into an Error with a readable
 * message. The click handlers write launch states into the same LiveData, so observers get display
 * and navigation states in one stream. A CompositeDisposable holds the request until onCleared.
 */
package au.com.dravalix.dravalix.ui.myproducts.autopay_settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.constant.LoanStatus
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.RepaymentSchedule
import au.com.dravalix.dravalix.core.model.myproducts.ProductDetails
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * With a null productDetails, loadData returns early, no state is ever emitted and both click
 * handlers do nothing.
 */
class AutoPaySettingsViewModel(
    private val productDetails: ProductDetails? = null,
) : ViewModel() {

    private val _autopaySettingsState =
        MutableLiveData<AutoPaySettingsState>()
    val autopaySettingsState: LiveData<AutoPaySettingsState>
        get() = _autopaySettingsState

    private val compositeDisposable = CompositeDisposable()

    /**
     * Loading starts as soon as the view model is built, and LiveData gives the latest state to
     * observers that attach later.
     */
    init {
        loadData()
    }

    private fun displayData(finalRepayment: RepaymentSchedule?) {
        productDetails?.let {
            _autopaySettingsState.value = AutoPaySettingsState.LoanDetails(
                loanAmount = it.offeredDisplayAmount,
                approvedDate = DateTimeFormatter.getDefaultDisplayDate(it.fundedDate),
                status = getStatusDescription(it.statusDescription),
                loanNumber = it.applicationId,
                nextRepayment = getPaymentFormat(
                    it.nextPaymentDisplayAmount,
                    it.nextPaymentDate
                ),
                finalRepayment = DateTimeFormatter.getDefaultDisplayDate(finalRepayment?.paymentDate)
            )
        }
    }

    private fun getStatusDescription(status: String?): String? {
        // Only the exact text "Funded" is relabelled: "Funded" becomes "Up to date", while any
        // other value, null included, passes through unchanged.
        return if(status == "Funded") {
            "Up to date"
        } else {
            status
        }
    }

    /**
     * For example, amount "$120.00" with a valid date gives "$120.00 on " followed by the
     * formatted date.
     */
    private fun getPaymentFormat(amount: String?, date: String?): String? {
        // With no date or no amount the whole next-payment line is null.
        return if(date == null || amount == null) {
            null
        } else {
            "$amount on ${DateTimeFormatter.getDefaultDisplayDate(date)}"
        }
    }

    private fun loadData() {
        // Without an application id no request is made, so not even Loading is emitted.
        if (productDetails?.applicationId == null) return

        // The schedule's last element is taken as the final repayment, and an empty schedule
        // passes null to displayData.
        compositeDisposable.add(
            ApiClient().securedApiInterface
                .getRepaymentSchedule(productDetails.applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _autopaySettingsState.value = AutoPaySettingsState.Loading
                }
                .subscribe({ repayments ->
                    displayData(repayments.lastOrNull())
                }, { error ->
                    _autopaySettingsState.value = AutoPaySettingsState.Error(
                        ErrorHelper.getErrorMessage(error)
                    )
                })
        )
    }

    /**
     * Nothing is emitted without an application id, and a null inArrears sets the state to null,
     * which observers still receive.
     */
    fun onPaymentScheduleClick() {
        if(productDetails?.applicationId != null) {
            val inArrears = productDetails.inArrears
            _autopaySettingsState.value = if (inArrears != null) {
                AutoPaySettingsState.LaunchPaymentSchedule(
                    applicationId = productDetails.applicationId,
                    isArrears = inArrears,
                    balanceOwing = productDetails.balanceDisplayAmount,
                    clearedPayments = productDetails.paidBackSoFarDisplayAmount
                )
            } else null
        }
    }

    fun onMakeAPayment() {
        val status = productDetails?.loanStatus
        // Only FUNDED, PAY_PLAN and ARREARS allow a payment, and any other status leaves the state
        // untouched.
        if (status == LoanStatus.FUNDED || status == LoanStatus.PAY_PLAN || status == LoanStatus.ARREARS) {
            _autopaySettingsState.value = if (productDetails?.applicationId != null) {
                AutoPaySettingsState.LaunchPayment(productDetails.applicationId)
            } else null
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes a pending schedule request, so no state is set after the view model is
        // gone.
        compositeDisposable.clear()
    }
}
