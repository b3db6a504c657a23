/*
 * Drives a loan repayment screen: it keeps only the payable loans, loads payment options for each
 * one, lets the user step between loans and choose an amount type, looks up the card surcharge for
 * that amount, and submits a direct debit or card payment. The selected index feeds the header,
 * payment options and display amount, while the numeric amount feeds the surcharge lookup.
 * Screen-level outcomes such as loading, success, failure, error and dialogs go through one state
 * stream. The index stays null until payment options arrive, so any method that reads the selected
 * loan must wait until then.
 */
package au.com.dravalix.dravalix.ui.homeV2.repay

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.constant.LoanStatus
import au.com.dravalix.dravalix.core.constant.PaymentAmountType
import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.LoanInfo
import au.com.dravalix.dravalix.core.model.LoanSummary
import au.com.dravalix.dravalix.core.model.payment.CardPaymentBody
import au.com.dravalix.dravalix.core.model.payment.PaymentDirectDebitBody
import au.com.dravalix.dravalix.core.model.payment.PaymentMethod
import au.com.dravalix.dravalix.core.model.payment.SurchargeParam
import au.com.dravalix.dravalix.core.model.response.PaymentOptionsResponse
import au.com.dravalix.dravalix.core.network.ApiClient
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class RepayViewModel(private val loanSummary: LoanSummary) : ViewModel() {

    /**
     * Set once in init and never changed afterwards; this list and paymentsOptionList are both
     * read at the same selectedIndex position.
     */
    private var payableLoans: List<LoanInfo> = emptyList()
    private var paymentsOptionList: List<PaymentOptionsResponse> = emptyList()
    /**
     * Null until the user picks an amount type, and while it is null both the amount getters
     * return null.
     */
    private var selectedPaymentAmountType: PaymentAmountType? = null

    private val compositeDisposable = CompositeDisposable()
    /**
     * Position in payableLoans; it stays null until payment options load or setFocusedLoan sets
     * it.
     */
    private val selectedIndex = MutableLiveData<Int>()
    private val paymentAmount = MutableLiveData<Double>()

    private val _repayState = MutableLiveData<RepayState>()
    fun getUIState(): LiveData<RepayState> = _repayState

    private val headerData = MediatorLiveData<HeaderData>().apply {
        addSource(selectedIndex) {
            // A header is built only when the loan's isPipV2 is non-null; otherwise the header
            // keeps its previous value.
            payableLoans.getOrNull(it)?.let { selectedPayableLoan ->
                value = selectedPayableLoan.isPipV2?.let { pipV2 ->
                    HeaderData(
                        isFreestyle = selectedPayableLoan.isFreestyle(),
                        isOverdue = selectedPayableLoan.isOverdue,
                        balanceDisplay = selectedPayableLoan.balanceDisplayAmount,
                        overdueBalance = selectedPayableLoan.totalOverdueDisplayAmount,
                        nextPaymentAmount = selectedPayableLoan.nextPaymentDisplayAmount,
                        nextPaymentDate = selectedPayableLoan.nextPaymentDate,
                        canGoPrev = if (paymentsOptionList.isEmpty()) false else canGoPrev(),
                        canGoNext = if (paymentsOptionList.isEmpty()) false else canGoNext(),
                        isPipV2 = pipV2,
                        isAutoPay = selectedPayableLoan.productType == ProductType.AUTOPAY,
                        isOneDebt = selectedPayableLoan.isOneDebt()
                    )
                }
            }
        }
    }
    fun getHeaderData(): LiveData<HeaderData> = headerData

    private val paymentOptions = MediatorLiveData<ArrayList<PaymentMethod>>().apply {
        addSource(selectedIndex) {
            // Before the options list has loaded there is nothing to index, so the value is left
            // unset.
            if (paymentsOptionList.isNotEmpty()) {
                value = paymentsOptionList[it].paymentOptionsList
            }
        }
    }
    fun getPaymentOptions(): LiveData<ArrayList<PaymentMethod>> = paymentOptions

    private val paymentDisplayAmount = MediatorLiveData<String>().apply {
        addSource(selectedIndex) {
            // Switching loans keeps the current amount type but re-reads the amount from the new
            // loan; for CUSTOM, getSelectedPaymentAmount returns paymentAmount itself, so a custom
            // amount carries over to the next loan.
            paymentAmount.value = getSelectedPaymentAmount()
            value = getSelectedPaymentDisplayAmount()
        }
    }
    fun getPaymentDisplayAmount(): LiveData<String> = paymentDisplayAmount

    private val surchargeAmount = MediatorLiveData<String>().apply {
        addSource(paymentAmount) {
            if (it != null) {
                paymentAmount.value?.let { amount -> getSurchargeByAmount(amount) }
            }
        }
    }
    fun getSurchargeAmount(): LiveData<String> = surchargeAmount

    init {
        // Only loans in ARREARS, FUNDED or PAY_PLAN status count as payable; a null or empty
        // result reports NoPayableLoans without making any network call.
        loanSummary.loans?.filter {
            it.loanStatus == LoanStatus.ARREARS ||
                    it.loanStatus == LoanStatus.FUNDED ||
                    it.loanStatus == LoanStatus.PAY_PLAN
        }
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                payableLoans = it
                fetchPaymentOptions(it)
            } ?: run {
            _repayState.value = RepayState.NoPayableLoans
        }
    }

    fun goNext() {
        // Both goNext and goPrev do nothing while the index is null, and neither checks the bound,
        // so callers use canGoNext and canGoPrev from HeaderData to guard them.
        selectedIndex.value?.let {
            selectedIndex.value = it + 1
        }
    }

    fun goPrev() {
        selectedIndex.value?.let {
            selectedIndex.value = it - 1
        }
    }

    fun onEnterAmount() {
        // Throws if called before the index is set, because getSelectedLoan dereferences it with
        // !!.
        _repayState.value = RepayState.ShowPaymentDialog(getSelectedLoan().balanceAmount)
    }

    fun selectCustomPaymentAmount(amount: Double) {
        selectedPaymentAmountType = PaymentAmountType.CUSTOM
        paymentAmount.value = amount
        paymentDisplayAmount.value = getSelectedPaymentDisplayAmount()
        getSurchargeByAmount(amount)
    }

    fun selectPaymentAmount(paymentAmountType: PaymentAmountType) {
        // For an overdue loan, choosing NEXT pays the total overdue amount as a custom amount. For
        // example, if totalOverdueAmount is 120.0, the type becomes CUSTOM with 120.0. If that
        // total is null, nothing is selected.
        if (getSelectedLoan().isOverdue && paymentAmountType == PaymentAmountType.NEXT) {
            getSelectedLoan().totalOverdueAmount?.let { amount ->
                selectCustomPaymentAmount(amount)
            }
        } else {
            selectedPaymentAmountType = paymentAmountType

            paymentAmount.value = getSelectedPaymentAmount()
            paymentDisplayAmount.value = getSelectedPaymentDisplayAmount()
        }

        // Re-requests the surcharge for whatever amount is now set, and skips the request when the
        // amount is null.
        paymentAmount.value?.let {
            getSurchargeByAmount(it)
        }
    }

    private fun buildPaymentProperties(cardPaymentBody: CardPaymentBody?): Map<String, String> {
        // Direct debit passes no card body, so the three card fields below become the string
        // "null" through Kotlin's nullable toString.
        val didUseBank = cardPaymentBody == null
        val didUseCard = cardPaymentBody != null
        val paymentProperties = HashMap<String, String>()
        paymentProperties["paymentAmount"] = cardPaymentBody?.paymentAmount.toString()
        paymentProperties["applicationId"] = cardPaymentBody?.applicationId.toString()
        paymentProperties["productType"] = getSelectedLoan().productName.toString()
        paymentProperties["didUseBank"] = didUseBank.toString()
        paymentProperties["didUseCard"] = didUseCard.toString()
        paymentProperties["paymentType"] = cardPaymentBody?.paymentType.toString()
        paymentProperties["loanStage"] = getSelectedLoan().stageDescription.toString()
        paymentProperties["loanStatus"] = getSelectedLoan().loanStatus.toString()
        return paymentProperties
    }

    fun confirmPayment(cardPaymentBody: CardPaymentBody? = null) {
        if (cardPaymentBody == null) {
            payDirectDebit()
        } else {
            payCardPayment(cardPaymentBody)
        }
        // The analytics event is sent as soon as the request is started, so it does not reflect
        // whether the payment later succeeds or fails.
        MMEMixpanelManager.getInstance().track(
            MMAnalyticsEvents.PaymentPayNow,
            buildPaymentProperties(cardPaymentBody)
        )
    }

    fun setFocusedLoan(applicationId: String) {
        payableLoans.indexOfFirst {
            it.applicationId == applicationId
        }.let {
            // An id that is not among the payable loans leaves the current selection as it is.
            if (it == INDEX_NOT_FOUND) {
                return
            }

            if (payableLoans.size > 1) {
                selectedIndex.value = it
            } else {
                selectedIndex.value = 0
            }
        }
    }

    private fun fetchPaymentOptions(payableloans: List<LoanInfo>) {
        // concatMapEager runs the requests concurrently but emits results in loan order, so
        // paymentsOptionList lines up index for index with payableLoans.
        compositeDisposable.add(
            Observable.fromIterable(payableloans)
                .concatMapEager { loanInfo ->
                    ApiClient()
                        .securedApiInterface
                        .getPaymentOptions(loanInfo.applicationId)
                }
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isNotEmpty()) {
                        paymentsOptionList = it
                        // Reassigning the index, even to the same value, makes the header, options
                        // and display amount sources recompute now that the options list is
                        // filled.
                        selectedIndex.value = selectedIndex.value ?: 0
                        _repayState.value = RepayState.Data
                    } else {
                        _repayState.value = RepayState.NoPayableLoans
                    }
                }, {
                    showErrorState(it)
                })
        )
    }

    private fun payDirectDebit() {
        // The amount and type come from the current selection. If no type has been chosen, both
        // fields are null.
        val paymentDirectDebitBody = PaymentDirectDebitBody(
            applicationId = getSelectedLoan().applicationId,
            paymentTypeText = selectedPaymentAmountType?.text,
            amount = getSelectedPaymentAmount()
        )

        compositeDisposable.add(
            ApiClient()
                .securedApiInterface
                .postDirectDebit(paymentDirectDebitBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _repayState.value = RepayState.Loading
                }
                .subscribe({
                    // A success or failure flag from the response maps to the matching state with
                    // the server's title and body; any other response becomes a generic error
                    // built from errorMessage.
                    _repayState.value = when {
                        it.isSuccess -> RepayState.PaymentSuccess(
                            it.messageTitle,
                            it.messageBody
                        )
                        it.isSuccess == false -> RepayState.PaymentFailed(
                            it.messageTitle,
                            it.messageBody
                        )
                        else -> RepayState.Error(ErrorHelper.getErrorMessage(it.errorMessage))
                    }
                }, {
                    showErrorState(it)
                })
        )
    }

    private fun payCardPayment(cardPaymentBody: CardPaymentBody) {
        // Changes the caller's body object in place, overwriting any id, type or amount it already
        // held with the current selection.
        with(cardPaymentBody) {
            applicationId = getSelectedLoan().applicationId
            paymentType = selectedPaymentAmountType?.text
            paymentAmount = getSelectedPaymentAmount()
        }

        compositeDisposable.add(
            ApiClient()
                .securedApiInterface
                .postCardPayment(cardPaymentBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _repayState.value = RepayState.Loading
                }
                .subscribe({
                    // On card failure the server's errorMessage is shown, or the fixed fallback
                    // text if the server sent none.
                    _repayState.value = if (it.isSuccess) {
                        RepayState.PaymentSuccess()
                    } else {
                        RepayState.Error(it.errorMessage ?: "Something went wrong. Please try again later.")
                    }
                }, {
                    showErrorState(it)
                })
        )
    }

    /**
     * Checks for a recent scheduled payment before paying. If there is one, the user sees a
     * confirmation dialog and no payment is made; otherwise the payment goes ahead with the same
     * card body, or as a direct debit when the body is null.
     */
    fun getHasLastSchedulePayment(cardPaymentBody: CardPaymentBody? = null) {
        compositeDisposable.add(
            ApiClient()
                .securedApiInterface
                .getHasLastSchedulePayment(getSelectedLoan().applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _repayState.value = RepayState.Loading
                }
                .subscribe({
                    if (it.hasLastSchedulePayment == true) {
                        _repayState.value = RepayState.ShowRecentPaymentDialog
                    } else {
                        confirmPayment(cardPaymentBody)
                    }
                }, {
                    showErrorState(it)
                })
        )
    }

    /**
     * Each call starts its own request, and whichever response arrives last sets the surcharge
     * text. A failed lookup puts the whole screen into the error state.
     */
    private fun getSurchargeByAmount(paymentAmount: Double) {
        compositeDisposable.add(
            ApiClient()
                .securedApiInterface
                .surchargeAmount(
                    SurchargeParam(
                        paymentAmount,
                        getSelectedLoan().applicationId
                    )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                }
                .subscribe({
                    surchargeAmount.value = it.surchargeText
                }, {
                    showErrorState(it)
                })
        )
    }

    private fun getSelectedPaymentAmount(): Double? {
        // NEXT and FULL read the selected loan's own figures, while CUSTOM returns the last amount
        // the user entered.
        return when (selectedPaymentAmountType) {
            PaymentAmountType.NEXT -> getSelectedLoan().nextPaymentAmount
            PaymentAmountType.FULL -> getSelectedLoan().balanceAmount
            PaymentAmountType.CUSTOM -> paymentAmount.value
            else -> null
        }
    }

    private fun getSelectedPaymentDisplayAmount(): String? {
        return when (selectedPaymentAmountType) {
            PaymentAmountType.NEXT -> getSelectedLoan().nextPaymentDisplayAmount
            PaymentAmountType.FULL -> getSelectedLoan().balanceDisplayAmount
            PaymentAmountType.CUSTOM -> {
                paymentAmount.value?.let { amount ->
                    TextHelper.convertToDisplayFormat(amount)
                }
            }
            else -> null
        }
    }

    private fun roundTwoDigits(amount: Double?): String {
        // Uses the default locale, so 7.5 becomes "7.50", and the decimal separator can differ by
        // device region.
        return String.format("%.2f", amount)
    }

    private fun getSelectedLoan(): LoanInfo {
        // Throws a null-pointer error before options load, or an index error if goNext or goPrev
        // went past either end of the list.
        return payableLoans[selectedIndex.value!!]
    }

    private fun canGoNext(): Boolean {
        // With 3 loans, index 1 gives 2 < 3, so true; index 2 gives 3 < 3, so false. A null index
        // counts as false.
        return selectedIndex.value?.let { it + 1 < payableLoans.size } ?: false
    }

    private fun canGoPrev(): Boolean {
        return selectedIndex.value?.let { it - 1 >= 0 } ?: false
    }

    private fun showErrorState(throwable: Throwable) {
        _repayState.value = RepayState.Error(ErrorHelper.getErrorMessage(throwable))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes pending requests so that no callback writes to LiveData after the ViewModel is
        // cleared.
        compositeDisposable.clear()
    }

    companion object {
        private const val CARD_SURCHARGE = 0.009
        private const val INDEX_NOT_FOUND = -1
    }
}
