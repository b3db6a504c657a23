/*
 * Drives the pay-anyone recipient screen, which sends money either to a mobile number or to a bank
 * account given by BSB and account number. Creating the view model starts a fetch of the remaining
 * daily transfer limit. Each submit method builds a fresh TransferBody, validates it and then
 * either emits InputError or posts the transfer. Every outcome, including loading, reaches the UI
 * through the single recipientState LiveData. All requests are held in one CompositeDisposable,
 * which is cleared when the view model is cleared.
 */
package au.com.dravalix.dravalix.ui.pay_anyone.recipient_details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.helper.ValidationHelper
import au.com.dravalix.dravalix.core.helper.ValidationType
import au.com.dravalix.dravalix.core.model.TransferBody
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The transferBody passed in here is replaced by each submit call before it is read.
 */
class RecipientDetailsViewModel(
    private val applicationId: String?,
    private var transferBody: TransferBody?,
    private val availableCreditLimit: String?
) : ViewModel() {

    val recipientState: LiveData<RecipientDetailsState>
        get() = _recipientState

    private val _recipientState = MutableLiveData<RecipientDetailsState>()

    private val compositeDisposable = CompositeDisposable()

    /**
     * Stays null until the limit fetch succeeds, and also stays null if that fetch fails.
     */
    private var remainingDailyLimit: Double? = null

    init {
        // The fetch starts as soon as the view model is created, so observers first see Loading,
        // then StopLoading or Error.
        getTransferLimit()
    }

    /**
     * Returns null only when the name, mobile and amount checks all pass.
     */
    private fun validateMobileDetails(transferBody: TransferBody?): ErrorFieldText.MobileDetails? {

        val name = if (transferBody?.customerName.isNullOrBlank()) R.string.error_enter_recipients_name else null
        // The blank check comes first, so ValidationHelper only ever gets a non-blank number.
        val mobile: Int? = when {
            transferBody?.mobileNumber.isNullOrBlank() -> R.string.error_enter_recipients_mobile
            !ValidationHelper.validate(transferBody?.mobileNumber, ValidationType.MOBILE) -> R.string.error_mobile_num
            else -> null
        }

        // Branches run in order and the first match wins. With a credit limit of "$1,000" and 200
        // remaining, "4" gives the minimum error, "600" gives the 500 daily-limit error, and "300"
        // gives the remaining-limit error.
        val amount: Int? = when {
            transferBody?.amount.isNullOrBlank() -> R.string.error_enter_an_amount
            // After the non-null assertion here, transferBody is smart-cast, so later branches
            // skip the safe call on it.
            transferBody?.amount?.toDouble()!! < 5.0 -> R.string.error_minimum_amount
            transferBody.amount?.toDouble()!! > TextHelper.removeDollarSignCommaAndSpace(availableCreditLimit!!).toDouble() ->
                R.string.error_entered_greater_than
            transferBody.amount?.toDouble()!! > 500 -> R.string.error_daily_limit_transfer
            // Until the limit has loaded, the fallback of Double.MAX_VALUE means this check never
            // fires.
            transferBody.amount?.toDouble()!! > (remainingDailyLimit ?: Double.MAX_VALUE) -> R.string.error_remaining_daily_transfer_limit
            else -> null
        }

        // A single failing field still returns every field's result, along with the current
        // remainingDailyLimit.
        return if (name != null || mobile != null || amount != null) {
            ErrorFieldText.MobileDetails(
                name,
                mobile,
                amount,
                remainingDailyLimit
            )
        } else null
    }

    /**
     * Uses the same amount rules as the mobile path but has no remaining-daily-limit check.
     */
    private fun validateBankDetails(transferBody: TransferBody?): ErrorFieldText.BankDetails? {
        val accountName: Int? =
            if (transferBody?.accountName.isNullOrBlank()) R.string.error_enter_recipients_account_name else null
        val accountNumber: Int? =
            if (transferBody?.accountNumber.isNullOrBlank()) R.string.error_enter_recipients_account_number else null
        val bsb: Int? = if (transferBody?.sortCode.isNullOrBlank()) R.string.error_enter_a_valid_bsb_number else null

        val amount: Int? = when {
            transferBody?.amount.isNullOrBlank() -> R.string.error_enter_an_amount
            transferBody?.amount?.toDouble()!! < 5.0 -> R.string.error_minimum_amount
            transferBody.amount?.toDouble()!! > TextHelper.removeDollarSignCommaAndSpace(availableCreditLimit!!).toDouble() ->
                R.string.error_entered_greater_than
            transferBody.amount?.toDouble()!! > 500 -> R.string.error_daily_limit_transfer
            else -> null
        }

        return when {
            bsb != null || accountName != null || accountNumber != null || amount != null -> {
                // The arguments go in the order bsb, accountNumber, accountName, amount, which
                // differs from the order of the locals above.
                ErrorFieldText.BankDetails(
                    bsb,
                    accountNumber,
                    accountName,
                    amount
                )
            }
            else -> null
        }
    }

    /**
     * Runs the request on the io scheduler and delivers results on the main thread, which lets the
     * callbacks set LiveData.value directly.
     */
    private fun getTransferLimit() {
        compositeDisposable.add(
            ApiClient().securedApiInterface.getTransferDailyLimit(applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _recipientState.value = RecipientDetailsState.Loading }
                .subscribe(
                    {
                        // Stores the limit for later mobile validation.
                        remainingDailyLimit = it.remainingDailyLimit
                        _recipientState.value = RecipientDetailsState.StopLoading
                    },
                    { throwable ->
                        showErrorState(throwable)
                    }
                )
        )
    }

    private fun postTransfer(transferDetails: TransferBody) {
        compositeDisposable.add(
            ApiClient().securedApiInterface.postTransfer(transferDetails)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _recipientState.value = RecipientDetailsState.Loading }
                .subscribe(
                    { transferResponse ->
                        _recipientState.value =
                            if (transferResponse.isTransferSuccess == true) {
                                RecipientDetailsState.PaymentSent(applicationId, availableCreditLimit)
                            } else {
                                RecipientDetailsState.PaymentTransferUnsuccessful
                            }
                    },
                    { throwable ->
                        showErrorState(throwable)
                    }
                )
        )
    }

    fun submitMobileDetails(
        name: String?,
        mobileNumber: String?,
        amount: String?,
        description: String? = null,
        isSaveContact: Boolean?
    ) {

        // Only the mobile fields are set here; any earlier bank details are dropped.
        transferBody = TransferBody(
            applicationId = applicationId,
            customerName = name, mobileNumber = mobileNumber,
            amount = amount, note = description, isSaveContact = isSaveContact
        )

        // The assignment inside let returns a non-null Unit, so run posts the transfer only when
        // validation returned null.
        validateMobileDetails(transferBody)?.let { mobileError ->
            _recipientState.value = RecipientDetailsState.InputError(mobileError)
        } ?: run { transferBody?.let { postTransfer(it) } }
    }

    fun submitBankDetails(
        note: String? = null,
        accountNumber: String?,
        accountName: String?,
        bsb: String,
        isSaveContact: Boolean?,
        amount: String?
    ) {

        transferBody = TransferBody(
            applicationId = applicationId, amount = amount, note = note, sortCode = bsb,
            accountNumber = accountNumber, accountName = accountName, isSaveContact = isSaveContact
        )

        // Despite its name, mobileError holds a BankDetails error here.
        validateBankDetails(transferBody)?.let { mobileError ->
            _recipientState.value = RecipientDetailsState.InputError(mobileError)
        } ?: run { transferBody?.let { postTransfer(it) } }
    }

    private fun showErrorState(throwable: Throwable) {
        // Both the limit fetch and the transfer post report failures through this one Error state.
        _recipientState.value = RecipientDetailsState.Error(ErrorHelper.getErrorMessage(throwable))
    }

    override fun onCleared() {
        // Clearing disposes any in-flight request, so its callbacks cannot update state after the
        // view model is gone.
        compositeDisposable.clear()
        super.onCleared()
    }
}
