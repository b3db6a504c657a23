/*
 * Backs the personal loan settings screen from a ProductDetails given at construction. Creating
 * the view model starts the repayment schedule request, which posts Loading and then either a
 * LoanDetails summary or an Error. The summary is built from the product plus the schedule's last
 * entry. The same personalSettingsState stream also carries one-off navigation events from the two
 * click handlers, so observers must treat LaunchPaymentSchedule and LaunchPayment as actions, not
 * screen content. With a null ProductDetails nothing is requested, the state stays unset and
 * inArrears is false.
 */
package au.com.dravalix.dravalix.ui.myproducts.personalloan_settings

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

class PersonalSettingsViewModel(
    private val productDetails: ProductDetails? = null
) : ViewModel() {
    private val _personalSettingsState = MutableLiveData<PersonalSettingState>()
    val personalSettingsState: LiveData<PersonalSettingState>
        get() = _personalSettingsState

    private val _inArrears = MutableLiveData<Boolean>()
    val inArrears: LiveData<Boolean>
        get() = _inArrears

    private val compositeDisposable = CompositeDisposable()

    init {
        loadData()
        // Comparing with true turns a null product or a null flag into false, so inArrears holds a
        // non-null Boolean from construction on.
        _inArrears.value = productDetails?.inArrears == true
    }

    /**
     * Only the schedule success callback calls this, so the summary appears only after the request
     * succeeds; an empty schedule makes lastOrNull return null, and a null date then reaches the
     * formatter for finalRepayment.
     */
    private fun displayData(finalRepayment: RepaymentSchedule?) {
        productDetails?.let { productDetails ->
            _personalSettingsState.value = PersonalSettingState.LoanDetails(
                loanAmount = productDetails.offeredDisplayAmount,
                approvedDate =  DateTimeFormatter.getDefaultDisplayDate(productDetails.fundedDate),
                status = productDetails.statusDescription,
                loanNumber = productDetails.applicationId,
                nextRepayment = getPaymentFormat(
                    amount = productDetails.nextPaymentDisplayAmount,
                    date = productDetails.nextPaymentDate
                ),
                finalRepayment = DateTimeFormatter.getDefaultDisplayDate(finalRepayment?.paymentDate),
            )
        }
    }

    fun title(): String {
        // Application type id of a debt consolidation loan
        return if (productDetails?.applicationTypeId == "87001") {
            "Debt Consolidation"
        } else {
            "Personal loan"
        }
    }

    /**
     * A null date or a null amount gives null, otherwise the amount is inserted as is, e.g.
     * amount "$120.00" gives "$120.00 on " plus the formatted date.
     */
    private fun getPaymentFormat(amount: String?, date: String?) : String? {
        return if (date == null || amount == null)
            null
        else {
            "$amount on ${DateTimeFormatter.getDefaultDisplayDate(date)}"
        }
    }

    private fun loadData() {
        // Without an application id no request is made and no Loading is posted.
        productDetails?.applicationId?.let {
            compositeDisposable.add(
                ApiClient().securedApiInterface.getRepaymentSchedule(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        // doOnSubscribe sits below subscribeOn, so it runs on the thread that
                        // calls subscribe, here the one constructing the view model, before the
                        // request starts on the io scheduler.
                        _personalSettingsState.value = PersonalSettingState.Loading
                    }
                    .subscribe(

                        { repaymentSchedule ->
                            displayData(finalRepayment = repaymentSchedule.lastOrNull())
                        },

                        { throwable ->
                            val errorMessage = ErrorHelper.getErrorMessage(throwable)
                            // Failures become an Error carrying the message ErrorHelper derives
                            // from the throwable; loadData is only called from init, so loading
                            // again needs a new view model.
                            _personalSettingsState.value = PersonalSettingState.Error(errorMessage)
                        }

                    )
            )
        }
    }

    fun onPaymentScheduleClick() {
        // productDetails is a val, so after this null check the following lines can use it without
        // a safe call.
        if (productDetails?.applicationId != null) {
            _personalSettingsState.value = productDetails.inArrears?.let { isInArrears ->
                PersonalSettingState.LaunchPaymentSchedule(
                    applicationId = productDetails.applicationId,
                    isArrears = isInArrears,
                    balanceOwing = productDetails.balanceDisplayAmount,
                    clearedPayments = productDetails.paidBackSoFarDisplayAmount
                )
            }
        }
    }

    fun onMakeAPayment() {
        val status = productDetails?.loanStatus

        // Only funded, pay plan and arrears loans post LaunchPayment; any other status, or a
        // missing product, leaves the state as it was.
        if (status == LoanStatus.FUNDED
            || status == LoanStatus.PAY_PLAN
            || status == LoanStatus.ARREARS) {
            _personalSettingsState.value =
                productDetails?.applicationId?.let { PersonalSettingState.LaunchPayment(applicationId = it) }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing the pending schedule request stops its callbacks from writing to the LiveData
        // after the view model is cleared.
        compositeDisposable.clear()
    }
}
