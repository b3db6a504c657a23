/*
 * Backs a withdrawal screen. On creation it loads the customer's bank accounts. As amount text
 * changes, it makes a delayed repayment lookup, and when the slider is confirmed it posts a
 * withdrawal. Results reach observers through three LiveData streams: withdraw state (loading,
 * success or error), the first bank account, and the repayment frequency. Network calls run on the
 * io scheduler and deliver on the main thread. The fetch and withdrawal subscriptions go into a
 * composite disposable, while the repayment lookup keeps its own handle so that each new value can
 * cancel it.
 */
package au.com.dravalix.dravalix.ui.withdraw

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.Frequency
import au.com.dravalix.dravalix.core.model.bank.LocBankDetails
import au.com.dravalix.dravalix.core.model.request.LocWithdrawRequestBody
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.concurrent.TimeUnit

class WithdrawViewModel(
    private val sharedPrefManager: SharedPrefManager,
    private val applicationId: String?
) :
    ViewModel() {

    companion object {
        /**
         * Pause between the last amount change and the repayment request; the timer reads it in
         * seconds.
         */
        private const val DELAY_KEYSTROKE: Long = 2 // Seconds
    }

    /**
     * Holds only the latest repayment lookup, kept outside compositeDisposable so that
     * disposeObservable can cancel that one alone.
     */
    private var disposable: Disposable? = null
    private val compositeDisposable = CompositeDisposable()

    private val mutableWithdrawState = MutableLiveData<WithdrawState>()
    val withdrawState: LiveData<WithdrawState>
        get() = mutableWithdrawState

    /**
     * Stays null until fetchBankDetails succeeds with a non-empty list.
     */
    private val mutableBankDetails = MutableLiveData<LocBankDetails?>(null)
    val bankDetails: LiveData<LocBankDetails?>
        get() = mutableBankDetails

    private val mutableRepaymentAmount = MutableLiveData<Frequency?>(null)
    val repayments: LiveData<Frequency?>
        get() = mutableRepaymentAmount


    init {
        // Starts at construction, so a withdrawal can succeed before the bank details arrive.
        fetchBankDetails()
    }

    private fun fetchBankDetails() {
        compositeDisposable.add(ApiClient().securedApiInterface
            .getLOCBankDetails(sharedPrefManager.getUserDetails()?.customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bankDetails ->
                if (bankDetails.isNotEmpty()) {
                    // Only the first returned account is used.
                    mutableBankDetails.value = bankDetails.firstOrNull()
                } else {
                    // An empty list becomes an error state instead of leaving bankDetails null
                    // with no signal.
                    mutableWithdrawState.value = WithdrawState.Error("No valid bank accounts")
                }
            }, {
                showErrorState(it)
            }))
    }

    private fun postWithdraw(withdrawAmount: Double) {

        // With a null applicationId nothing is posted and the state does not change.
        applicationId?.let {

            val withdrawPostBody = LocWithdrawRequestBody(applicationId, withdrawAmount)

            compositeDisposable.add(
                ApiClient().securedApiInterface
                    .postLocWithdraw(withdrawPostBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { mutableWithdrawState.value = WithdrawState.Loading }
                    .subscribe(
                        { withdrawResponse ->

                            mutableWithdrawState.value =
                                if (withdrawResponse.isSuccess) {
                                    // The success state shows the bank's hashed account number; if the
                                    // bank details or that number are null, it carries an empty one.
                                    WithdrawState.WithdrawSuccess(
                                        amount = withdrawAmount,
                                        accountNum = mutableBankDetails.value?.accountNumberHashed.orEmpty(),
                                        date = DateTimeFormatter.getDisplayDateNow()
                                    )
                                } else {
                                    // The server answered but reported failure; its error is
                                    // turned into the message shown.
                                    WithdrawState.Error(ErrorHelper.getErrorMessage(withdrawResponse.error))
                                }
                        }, {
                            showErrorState(it)
                        }
                    )
            )
        }
    }

    fun onSliderConfirm(withdrawAmount: String) {

        // Tracked before parsing, so an amount that fails to parse is still recorded with its raw
        // text.
        MMEMixpanelManager.getInstance().track(
            MMAnalyticsEvents.WithdrawContinue, HashMap<String, String>().apply {
                put("withdrawAmount", withdrawAmount)
                applicationId?.let {
                    put("applicationId", applicationId)
                }
            }
        )
        // "$1,250.50" becomes 1250.5; text that is still not a number after stripping shows an error.
        val value = try {
            parseToValidAmount(withdrawAmount)
        } catch (e: NumberFormatException) {
            showErrorState(e)
            // Returning here means no withdrawal is posted after a parse error.
            return
        }

        postWithdraw(value)
    }

    fun onValueChange(withdrawAmount: String) {
        // Unlike onSliderConfirm, a parse failure here is ignored silently, since partial typing
        // is expected.
        val value = try {
            parseToValidAmount(withdrawAmount)
        } catch (e: NumberFormatException) {
            return
        }
        // toInt truncates toward zero, so "$1,250.99" asks for 1250.
        fetchSingleRepaymentFrequency(value.toInt())
    }

    /**
     * Queries (with a built in delay)
     */
    private fun fetchSingleRepaymentFrequency(value: Int) {
        applicationId?.let {
            // Cancels any lookup still waiting, so fast typing of 1, 12 and 120 within the delay
            // sends only 120.
            disposeObservable()

            Observable.timer(DELAY_KEYSTROKE, TimeUnit.SECONDS)
                .flatMap {
                    ApiClient().securedApiInterface
                        .getSingleRepayment(applicationId, value)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { d -> disposable = d }
                .subscribe({ freqResp ->
                    mutableRepaymentAmount.value = freqResp
                }, {
                    // A failed lookup shows through the same error state as a failed withdrawal.
                    showErrorState(it)
                })
        }
    }

    private fun parseToValidAmount(amount: String): Double {
        // Throws NumberFormatException when the stripped text is still not a number; both callers
        // catch it.
        return TextHelper.removeDollarSignCommaAndSpace(amount).toDouble()
    }

    private fun showErrorState(t: Throwable) {
        mutableWithdrawState.value = WithdrawState.Error(ErrorHelper.getErrorMessage(t))
    }

    private fun disposeObservable() {
        // Skips handles that are null or already disposed.
        if (disposable != null && disposable?.isDisposed != true) {
            disposable?.dispose()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the bank and withdrawal subscriptions; the separately held lookup is disposed
        // on the next line.
        compositeDisposable.clear()
        disposeObservable()
    }
}
