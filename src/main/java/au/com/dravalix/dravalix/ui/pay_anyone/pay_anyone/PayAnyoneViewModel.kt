/*
 * Drives a multi-step pay-anyone flow: each user action or server reply is turned into one
 * PayAnyoneState value, pushed through a single LiveData for the screen to observe. Network calls
 * to the secured API run on the IO scheduler and report on the main thread. Each call emits
 * SkeletonLoading when subscribed, then a result state or Error, and is held in a
 * CompositeDisposable until the ViewModel is cleared. The constructor's transferBody is filled in
 * step by step by the payer-name, amount and description steps, then sent by postTransfer.
 * remainingDailyLimit is refreshed by getTransferLimit and read by the click handlers and the
 * amount check.
 */
package au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.DeleteCustomerRecipients
import au.com.dravalix.dravalix.core.model.RecipientBankDetail
import au.com.dravalix.dravalix.core.model.TransferBody
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * transferBody and remainingDailyLimit are vars because later steps change them; the other
 * constructor values stay as given and are passed on into each launch state.
 */
class PayAnyoneViewModel(
    private val applicationId: String?,
    private var transferBody: TransferBody?,
    private val payAnyoneTransferType: PayAnyoneTransferType?,
    private var remainingDailyLimit: Double?,
    private val availableCreditLimit: String?,
) :
    ViewModel() {

    /**
     * Only this class writes the state; every write goes through setValue, so each one must run on
     * the main thread, which the observeOn calls ensure for network replies.
     */
    private val _payAnyoneState = MutableLiveData<PayAnyoneState>()
    val payAnyoneState: LiveData<PayAnyoneState>
        get() = _payAnyoneState

    /**
     * Holds every running request so onCleared can dispose of them together.
     */
    private val compositeDisposable = CompositeDisposable()

    fun getTransferLimit() {
        compositeDisposable.add(
            ApiClient().securedApiInterface.getTransferDailyLimit(applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _payAnyoneState.value = PayAnyoneState.SkeletonLoading }
                .subscribe(
                    { result ->
                        remainingDailyLimit = result.remainingDailyLimit
                        // remainingDailyLimit is stored for later checks, while the full
                        // dailyLimit is shown with no decimals, so 500.0 is displayed as "500".
                        _payAnyoneState.value =
                            PayAnyoneState.DisplayAmount(String.format("%.0f", result.dailyLimit))
                    },
                    { throwable ->
                        showErrorState(throwable)
                    }
                )
        )

    }

    fun getRecipientDetailsList() {
        compositeDisposable.add(
            ApiClient().securedApiInterface.getRecipientDetails(applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _payAnyoneState.value = PayAnyoneState.SkeletonLoading }
                .subscribe(
                    { result ->
                        if (result.recipientBankDetails.isEmpty()) {
                            _payAnyoneState.value = PayAnyoneState.NoSavedContacts
                        } else {
                            // A list with entries always gets this state first, even when it has
                            // exactly one entry.
                            _payAnyoneState.value =
                                PayAnyoneState.LoadSavedContactsList(result.recipientBankDetails)
                        }

                        // For a single entry this overrides the list state straight away: an
                        // observer active at that moment receives both states in order, while one
                        // that becomes active later sees only OneSavedContact.
                        if (result.recipientBankDetails.size == 1) {
                            _payAnyoneState.value = PayAnyoneState.OneSavedContact
                        }

                    },
                    { throwable ->
                        showErrorState(throwable)
                    }
                )
        )
    }

    fun gotoPayAnyoneScreen() {
        // Takes the application id from transferBody, not the constructor's applicationId, so it
        // is null when there is no body.
        _payAnyoneState.value = PayAnyoneState.GoToPayAnyoneScreen(
            transferBody?.applicationId,
            availableCreditLimit
        )
    }

    fun mobileNumberClick() {
        // Only an exact 0.0 opens the limit dialog; a null limit is not equal to 0.0 and goes on
        // to the entry screen, as does any positive value such as 0.01.
        if (remainingDailyLimit == DAILY_LIMIT_ZERO) {
            _payAnyoneState.value =
                PayAnyoneState.ShowDailyLimitTransferDialog(applicationId)
        } else {
            _payAnyoneState.value =
                PayAnyoneState.LaunchEnterMobileNumber(
                    applicationId,
                    remainingDailyLimit,
                    availableCreditLimit
                )
        }
    }

    fun bankAccountClick() {
        // Same rule as mobileNumberClick: the dialog only for an exact 0.0 remaining limit.
        if (remainingDailyLimit == DAILY_LIMIT_ZERO) {
            _payAnyoneState.value =
                PayAnyoneState.ShowDailyLimitTransferDialog(applicationId)
        } else {
            _payAnyoneState.value =
                PayAnyoneState.LaunchEnterBankDetails(
                    applicationId,
                    remainingDailyLimit,
                    availableCreditLimit
                )
        }
    }


    /**
     * Applies the same exact-zero rule, but the contacts state carries no ids or limits.
     */
    fun phoneContactClick() {
        if (remainingDailyLimit == DAILY_LIMIT_ZERO) {
            _payAnyoneState.value =
                PayAnyoneState.ShowDailyLimitTransferDialog(applicationId)
        } else {
            _payAnyoneState.value = PayAnyoneState.LaunchPhoneContacts
        }
    }

    fun showSwitch() {
        // For any other transfer type no state is emitted, so the screen keeps whatever it last
        // showed.
        if (payAnyoneTransferType == PayAnyoneTransferType.PHONE_CONTACTS) {
            _payAnyoneState.value = PayAnyoneState.ShowSaveContact
        }
    }

    fun showData() {
        _payAnyoneState.value =
            PayAnyoneState.ShowConfirmationData(transferBody, payAnyoneTransferType)
    }

    fun showAvailableCreditLimit() {
        _payAnyoneState.value = PayAnyoneState.ShowAvailableCreditLimit(availableCreditLimit)
    }

    fun submitMobileNumber(mobileNumber: String?, isSaveContact: Boolean?) {
        // Builds a new body for the next screen; the ViewModel's own transferBody is left
        // untouched.
        val body = TransferBody(
            applicationId = applicationId,
            mobileNumber = mobileNumber,
            isSaveContact = isSaveContact
        )
        _payAnyoneState.value =
            PayAnyoneState.LaunchWhoAreYouPaying(
                body,
                payAnyoneTransferType,
                remainingDailyLimit,
                availableCreditLimit
            )
    }

    fun submitPayerName(name: String?) {
        // Changes the shared transferBody in place; when it is null the name is dropped and the
        // next state carries a null body.
        transferBody?.customerName = name
        _payAnyoneState.value = PayAnyoneState.LaunchHowMuchIsThePayment(
            transferBody,
            payAnyoneTransferType,
            remainingDailyLimit,
            availableCreditLimit
        )
    }

    /**
     * The payAnyoneTransferType parameter hides the constructor value, so the caller's type is
     * what the next state receives.
     */
    fun submitPhoneContact(
        name: String?,
        contactNumber: String?,
        payAnyoneTransferType: PayAnyoneTransferType?
    ) {
        val body = TransferBody(
            applicationId = applicationId,
            customerName = name,
            mobileNumber = contactNumber
        )
        _payAnyoneState.value = PayAnyoneState.LaunchHowMuchIsThePayment(
            body,
            payAnyoneTransferType,
            remainingDailyLimit,
            availableCreditLimit
        )

    }


    /**
     * Remove the $,  space and comma in string
     */
    private fun parseToValidAmount(value: String): String {
        return TextHelper.removeDollarSignCommaAndSpace(value)
    }

    /**
     * submit Payment and check for error
     */
    fun submitPaymentValue(amount: String?, payAnyoneTransferType: PayAnyoneTransferType?) {
        // A null amount is stored as null, which validation then rejects as below the minimum;
        // with no transferBody the amount is lost and the check always fails.
        transferBody?.amount = amount?.let { parseToValidAmount(it) }
        validatePaymentValue(transferBody)?.let {
            _payAnyoneState.value = PayAnyoneState.InputError(it)
        } ?: run {
            _payAnyoneState.value = PayAnyoneState.LaunchPaymentDescription(
                transferBody,
                payAnyoneTransferType,
                availableCreditLimit
            )
        }
    }

    /**
     * validate Payment Value amount
     * 1. Check amount if greater then 5
     * 2. Check amount if less then daily transfer limit
     * 3. Check amount if less then remaining daily transfer limit
     */
    private fun validatePaymentValue(transferBody: TransferBody?): ErrorFields.PaymentValue? {

        (transferBody?.amount.let {
            // Cases are tried top to bottom, so only the first failing rule is reported: "" gives
            // the minimum error, 4.99 gives the minimum error, 600 gives the daily-limit error,
            // and 12.50 against a remaining limit of 10.0 gives the remaining-limit error.
            when {
                transferBody?.amount.isNullOrBlank() -> {
                    return@let R.string.error_minimum_payment_five
                }
                // A lone "." has no number in it, so it is rejected before any parsing.
                transferBody?.amount?.length == 1 && transferBody.amount?.get(0) == PERIOD -> {
                    return@let R.string.error_minimum_payment_five
                }
                (transferBody?.amount?.count {
                    it == PERIOD
                } ?: 0) > PERIOD_MAX_COUNT -> {
                    return@let R.string.error_minimum_payment_five
                }
                it?.toDouble() == ZERO_VALUE -> {
                    return@let R.string.error_minimum_payment_five
                }
                // The elvis is applied before the comparison, so this reads as (amount ?: 0.0) <
                // 5.
                it?.toDouble() ?: DEFAULT_VALUE < MIN_PAYMENT -> {
                    return@let R.string.error_minimum_payment_five
                }
                // DAILY_LIMIT is a fixed cap checked on its own, apart from the daily limit
                // fetched in getTransferLimit.
                it?.toDouble() ?: DEFAULT_VALUE > DAILY_LIMIT -> {
                    return@let R.string.error_daily_limit_transfer
                }
                // Both sides fall back to 0.0, so with a null remaining limit any amount of 5 or
                // more fails here.
                it?.toDouble() ?: DEFAULT_VALUE > remainingDailyLimit ?: DEFAULT_VALUE -> {
                    return@let R.string.error_your_remaining_daily_transfer
                }

                (availableCreditLimit?.let { it1 ->
                    TextHelper.removeDollarSignCommaAndSpace(
                        it1
                    ).toDouble()
                }!!) < (it?.toDouble() ?: DEFAULT_VALUE) -> {
                    // The credit limit text is stripped of "$", commas and spaces before parsing,
                    // so "$1,000" compares as 1000.0.
                    return@let R.string.error_greater_than_available_credit_limit
                }
                else -> return@let null
            }
        })?.let {
            // The error carries the message resource and the remaining limit formatted to two
            // decimals, e.g. 123.4 becomes "123.40".
            return ErrorFields.PaymentValue(it, remainingDailyLimit.roundTwoDigits())
        }
        return null
    }

    /**
     * round two amount digits after the decimal point
     */
    private fun Double?.roundTwoDigits() =
        String.format("%.2f", this)

    /**
     * isSaveContact is only overwritten for phone contacts. Other types keep whatever the body
     * already holds.
     */
    fun submitPaymentDescription(description: String? = null, isSaveContact: Boolean? = null) {
        // The note is always overwritten, so calling this with no description clears any earlier
        // note.
        transferBody?.note = description
        if (payAnyoneTransferType == PayAnyoneTransferType.PHONE_CONTACTS) {
            transferBody?.apply {
                this.isSaveContact = isSaveContact
            }
        }
        _payAnyoneState.value =
            PayAnyoneState.LaunchConfirmAndSend(
                transferBody,
                payAnyoneTransferType,
                availableCreditLimit
            )
    }

    fun submitBankDetails(
        bsb: String?,
        accountName: String?,
        accountNumber: String?,
        isSaveContact: Boolean?
    ) {
        // A fresh body holds the bank details; the BSB is stored in sortCode.
        val body = TransferBody(
            applicationId = applicationId,
            accountName = accountName,
            sortCode = bsb,
            accountNumber = accountNumber,
            isSaveContact = isSaveContact
        )
        // On any error the flow stays on this step; the body moves on only when all three fields
        // pass.
        validateBankDetails(body)?.let {
            _payAnyoneState.value = PayAnyoneState.InputError(it)
        } ?: run {
            _payAnyoneState.value =
                PayAnyoneState.LaunchHowMuchIsThePayment(
                    body,
                    payAnyoneTransferType,
                    remainingDailyLimit,
                    availableCreditLimit
                )
        }
    }


    /**
     * validate Bank Details
     * 1. bsb number should be at least 6 digits
     * 2. An account number must be at least 5 digits.
     * 3. account name mandatory
     *
     */
    private fun validateBankDetails(transferBody: TransferBody?): ErrorFields.BankDetails? {

        // The null-safe length falls back to 0 and is then compared, so "06201" (5 characters)
        // gets the valid-BSB error while "062000" passes.
        val bsbError = when {
            transferBody?.sortCode.isNullOrBlank() -> R.string.error_enter_recipients_bsb_number
            transferBody?.sortCode?.length ?: 0 < 6 -> R.string.error_enter_a_valid_bsb_number
            else -> null
        }

        val accountNumberError = when {
            transferBody?.accountNumber.isNullOrBlank() -> {
                R.string.error_enter_recipients_account_number
            }
            (transferBody?.accountNumber?.length ?: 0) < 5 -> {
                R.string.error_valid_account_number
            }

            else -> null
        }

        val accountNameError = when {
            transferBody?.accountName.isNullOrBlank() -> {
                R.string.error_enter_recipients_account_name
            }

            else -> null
        }

        // Unlike the amount check, all three fields are checked and their errors returned
        // together; null means every field passed.
        return if (bsbError != null || accountNameError != null || accountNumberError != null)
            ErrorFields.BankDetails(bsbError, accountNumberError, accountNameError) else null

    }

    fun savedContactSubmitBankDetails(
        data: RecipientBankDetail,
        payAnyoneTransferType: PayAnyoneTransferType?
    ) {
        // A saved recipient skips validation and carries its hashed account number and its
        // recipient id instead of typed-in details.
        val body = TransferBody(
            customerName = data.customerName,
            applicationId = applicationId,
            accountName = data.accountName,
            accountNumber = data.accountNumberHashed,
            sortCode = data.sortCode,
            customerRecipientId = data.customerRecipientId
        )
        _payAnyoneState.value = PayAnyoneState.LaunchHowMuchIsThePayment(
            body, payAnyoneTransferType, remainingDailyLimit, availableCreditLimit
        )
    }

    /**
     * Sends the ViewModel's own transferBody as built up by the earlier steps.
     */
    fun postTransfer() {
        compositeDisposable.add(
            ApiClient().securedApiInterface.postTransfer(transferBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _payAnyoneState.value = PayAnyoneState.SkeletonLoading }
                .subscribe(
                    { result ->
                        _payAnyoneState.value = if (result.isTransferSuccess == true) {
                            // Only an explicit true counts as success; false or null both lead to
                            // the unsuccessful state.
                            PayAnyoneState.PaymentSent(
                                payAnyoneTransferType,
                                transferBody?.applicationId, availableCreditLimit
                            )
                        } else {
                            PayAnyoneState.PaymentTransferUnsuccessful
                        }

                    },
                    { throwable ->
                        showErrorState(throwable)
                    }
                )
        )
    }

    /**
     * Shared failure path for every request: the throwable becomes a message by way of
     * ErrorHelper.
     */
    private fun showErrorState(throwable: Throwable) {
        _payAnyoneState.value = PayAnyoneState.Error(ErrorHelper.getErrorMessage(throwable))
    }

    override fun onCleared() {
        // Disposing the requests stops late replies from writing state once the ViewModel is gone.
        compositeDisposable.clear()
        super.onCleared()
    }


    /**
     * The ids are sent with the application id in one request.
     */
    fun deleteSavedContacts(savedContact: List<Int>) {
        val recipients =
            DeleteCustomerRecipients(applicationId = applicationId, customerRecipientIds = savedContact)
        compositeDisposable.add(
            ApiClient().securedApiInterface.patchSavedContacts(recipients)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _payAnyoneState.value = PayAnyoneState.SkeletonLoading }
                .subscribe(
                    {
                        // On success the list is fetched again, which emits SkeletonLoading once
                        // more before the new list or empty state.
                        getRecipientDetailsList()
                    },
                    { throwable ->
                        showErrorState(throwable)
                    }
                )
        )
    }

    companion object {
        /**
         * Payment bounds in dollars: an amount must be at least MIN_PAYMENT and at most
         * DAILY_LIMIT.
         */
        private const val DAILY_LIMIT = 500
        private const val PERIOD = '.'
        /**
         * An amount may hold at most one decimal point.
         */
        private const val PERIOD_MAX_COUNT = 1
        private const val MIN_PAYMENT = 5
        /**
         * Used in place of a missing amount or remaining limit in the comparisons.
         */
        private const val DEFAULT_VALUE = 0.0
        /**
         * A remaining limit of exactly this value blocks the mobile, bank and contact paths.
         */
        private const val DAILY_LIMIT_ZERO = 0.0
        private const val ZERO_VALUE = 0.0
    }
}
