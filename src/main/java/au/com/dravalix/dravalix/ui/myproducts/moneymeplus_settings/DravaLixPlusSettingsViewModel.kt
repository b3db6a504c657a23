/*
 * Turns one product's details into screen states. At construction it publishes a LoanDetails
 * summary and the arrears flag. Each click handler then maps the loan status, the arrears flag or
 * the balance to a single state, pushed through one LiveData that the screen observes. Only
 * closeAccount does network work: it posts the close request off the main thread, emits Loading
 * when subscribed, and emits RequestSent or Error on the main thread. Its subscription stays in
 * compositeDisposable until onCleared. With null product details, no summary is published and the
 * payment handlers emit nothing.
 */
package au.com.dravalix.dravalix.ui.myproducts.moneymeplus_settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.constant.LoanStatus
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.myproducts.ProductDetails
import au.com.dravalix.dravalix.core.model.request.CloseAccountBody
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DravaLixPlusSettingsViewModel(
    private val productDetails: ProductDetails? = null
) : ViewModel() {

    private val _dravaLixPlusSettingsState = MutableLiveData<DravaLixPlusSettingsState>()
    val dravaLixPlusSettingsState: LiveData<DravaLixPlusSettingsState>
        get() = _dravaLixPlusSettingsState

    private val _inArrears = MutableLiveData<Boolean>()
    val inArrears: LiveData<Boolean>
        get() = _inArrears
    private val compositeDisposable = CompositeDisposable()

    init {
        displayData()
        // A missing product and a null flag both read as false.
        _inArrears.value = productDetails?.inArrears == true
    }
    private fun displayData() {
        productDetails?.let { data ->
            _dravaLixPlusSettingsState.value = DravaLixPlusSettingsState.LoanDetails(
                data.limitCreditDisplayAmount,
                DateTimeFormatter.getDefaultDisplayDate(data.fundedDate),
                data.availableCreditDisplayAmount,
                data.applicationId, getPaymentFormat(data.nextPaymentDisplayAmount, data.nextPaymentDate)
            )
        }
    }

    /**
     * Null date or null amount gives null. Otherwise the amount is joined to the display date, e.g.
     * an amount of "$50" gives "$50 on " followed by the date.
     */
    private fun getPaymentFormat(amount: String?, date: String?) : String? {
        return if (amount == null) null else date?.run {
            "$amount on ${DateTimeFormatter.getDefaultDisplayDate(date)}"
        }
    }

    fun onPaymentScheduleClick() {
        // Emits nothing unless both the product and its application id are present.
        productDetails?.let { result ->
            result.applicationId?.let { applicationId ->
                val loanInArrears  = productDetails?.inArrears
                _dravaLixPlusSettingsState.value = loanInArrears?.let {
                    // The balance display amount fills balanceOwing, and clearedPayments is left
                    // null here.
                    DravaLixPlusSettingsState.LaunchPaymentSchedule(applicationId,
                        it, result.balanceDisplayAmount, null)
                }
            }

        }
    }

    fun onMakeAPayment() {
            productDetails?.loanStatus?.let {
                when (it) {
                    // Payment is only offered for these statuses; any other status, or a null one,
                    // leaves the state unchanged.
                    LoanStatus.FUNDED, LoanStatus.PAY_PLAN, LoanStatus.ARREARS -> {
                        _dravaLixPlusSettingsState.value = productDetails?.applicationId?.let(DravaLixPlusSettingsState::LaunchPayment)
                    }
                    else -> Unit
                }
        }
    }

    fun onDisputeATransactionClick() {
        // The arrears flag is passed through as is, so the screen may receive null.
        _dravaLixPlusSettingsState.value = DravaLixPlusSettingsState.LaunchDisputeATransaction(productDetails?.inArrears)
    }

    fun onCloseAccountClick() {
        // Arrears and pay-plan are checked before the balance, so an ARREARS loan with a balance
        // of 100.0 shows ShowFeatureDisabled, not the outstanding balance dialog.
        if (productDetails?.loanStatus == LoanStatus.ARREARS
            || productDetails?.loanStatus == LoanStatus.PAY_PLAN) {
            _dravaLixPlusSettingsState.value = DravaLixPlusSettingsState.ShowFeatureDisabled
        } else if(productDetails?.balanceAmount?:0.0 > 0.0) {
            _dravaLixPlusSettingsState.value = DravaLixPlusSettingsState.ShowOutStandingBalanceDialog
        } else {
            _dravaLixPlusSettingsState.value = DravaLixPlusSettingsState.ShowCloseDialog
        }
    }

    fun onCloseAccountReasonClick() {
        _dravaLixPlusSettingsState.value = DravaLixPlusSettingsState.ShowReasonDialog
    }

    /**
     * The application id is null here when the product details are missing; the reason is sent as
     * given.
     */
    private fun generateCloseAccountBody(reason: String): CloseAccountBody {
        return CloseAccountBody(
            applicationId = productDetails?.applicationId,
            terminateReason = reason
        )
    }

    fun closeAccount(reason: String) {
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface().postCloseAccount(generateCloseAccountBody(reason))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // This runs on the thread that calls closeAccount, before the request moves to
                    // io, so callers should be on the main thread, where LiveData values are set.
                    _dravaLixPlusSettingsState.value = DravaLixPlusSettingsState.Loading
                }.subscribe({
                // The response value is ignored; completion alone moves the screen to RequestSent.
                _dravaLixPlusSettingsState.value = DravaLixPlusSettingsState.RequestSent
            }, {
                showErrorState(it)
            })
        )
    }

    private fun showErrorState(throwable: Throwable) {
        _dravaLixPlusSettingsState.value =
            DravaLixPlusSettingsState.Error(ErrorHelper.getErrorMessage(throwable))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing pending requests here keeps their callbacks from setting state after the
        // ViewModel is gone.
        compositeDisposable.clear()
    }
}
