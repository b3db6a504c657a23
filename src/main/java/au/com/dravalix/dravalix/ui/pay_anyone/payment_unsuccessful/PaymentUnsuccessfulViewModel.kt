/*
 * Fetches a transfer's details, posts them as a new transfer and then marks the related
 * notification as opened, publishing each step as a PaymentUnsuccessfulState. Each request runs on
 * the io scheduler, delivers on the main thread and joins one CompositeDisposable, which onCleared
 * clears so pending results stop arriving. getTransactionDetails stores a TransferBody built from
 * the response and postTransfer sends that stored body, so the details must load first. Any
 * request failure becomes Error with a message from ErrorHelper.
 */
package au.com.dravalix.dravalix.ui.pay_anyone.payment_unsuccessful

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.TransferBody
import au.com.dravalix.dravalix.core.model.request.PatchNotificationsBody
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.notification.NotificationStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class PaymentUnsuccessfulViewModel(
    private val applicationId: String?,
    private val token: String?,
    private val sharedPrefManager: SharedPrefManager,
    private val messageId: Int?
) : ViewModel() {
    private val _paymentUnsuccessfulState = MutableLiveData<PaymentUnsuccessfulState>()
    /**
     * Exposed read-only so only this class can set states.
     */
    val paymentUnsuccessfulState: LiveData<PaymentUnsuccessfulState> get() = _paymentUnsuccessfulState
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Null until the details arrive; postTransfer sends whatever is stored here.
     */
    private var transferBody: TransferBody? = null

    fun getTransactionDetails() {
        compositeDisposable.add(
            ApiClient().securedApiInterface.getTransactionDetails(applicationId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Set when the call is subscribed, so the skeleton state comes before any
                    // response.
                    _paymentUnsuccessfulState.value = PaymentUnsuccessfulState.SkeletonLoading
                }
                .subscribe(
                    {
                        // The screen gets the display amount, while the body below takes the raw
                        // amount.
                        _paymentUnsuccessfulState.value = PaymentUnsuccessfulState.ShowTransactionDetails(
                            paymentAmount = it.amountDisplay,
                            sendTo = it.customerName,
                            mobileNumber = it.mobileNumber,
                            paymentDescription = it.note
                        )
                        // Built from the same response that fills the screen and kept for
                        // postTransfer.
                        transferBody = TransferBody(
                            applicationId = it.applicationId,
                            customerName = it.customerName,
                            mobileNumber = it.mobileNumber,
                            amount = it.amount,
                            note = it.note
                        )
                    },
                    {
                        showErrorState(it)
                    }
                )
        )
    }

    /**
     * The activity calls this only after ShowTransactionDetails, so the stored body is set by
     * then.
     */
    fun postTransfer() {
        compositeDisposable.add(
            ApiClient().securedApiInterface.postTransfer(transferBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Loading makes the activity open its loading dialog.
                    _paymentUnsuccessfulState.value = PaymentUnsuccessfulState.Loading
                }
                .subscribe(
                    {
                        // Only an explicit true counts as sent. False or null emits Error; the
                        // response carries no error, so the generic message is shown.
                        if (it.isTransferSuccess == true) {
                            _paymentUnsuccessfulState.value = PaymentUnsuccessfulState.PaymentSent
                            // Read only after success; missing user details pass a null customer
                            // id to the patch call.
                            val userDetails = sharedPrefManager.userDetails
                            markNotificationAsRead(userDetails?.customerId, messageId)
                        } else {
                            _paymentUnsuccessfulState.value =
                                PaymentUnsuccessfulState.Error(ErrorHelper.GENERIC_ERROR)
                        }
                    },
                    {
                        showErrorState(it)
                    }
                )
        )
    }

    /**
     * Patches the notification named by messageId to the OPEN status code for this customer; a
     * failure here emits Error.
     */
    private fun markNotificationAsRead(customerId: String?, messageId: Int?) {
        val body = PatchNotificationsBody(
            messageId = messageId,
            messageStatus = NotificationStatus.OPEN.code
        )

        compositeDisposable.add(
            ApiClient().securedApiInterface.patchSetNotificationsStatus(
                customerId,
                body
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // Nothing to do once the notification is marked
                    },
                    {
                        showErrorState(it)
                    }
                )
        )
    }

    private fun showErrorState(throwable: Throwable) {
        // ErrorHelper turns the throwable into the text the activity shows as a toast.
        _paymentUnsuccessfulState.value =
            PaymentUnsuccessfulState.Error(ErrorHelper.getErrorMessage(throwable))
    }

    override fun onCleared() {
        // Disposes every pending request so no callback sets state on a cleared view model.
        compositeDisposable.clear()
        super.onCleared()
    }
}
