/*
 * Exposes a notification's banner, title and body as LiveData and reports it as processed to the
 * server. All work starts in init. It copies the fields and, when a message id is present, sends a
 * PATCH with the stored customer id. Progress from that call is published through
 * marketingMessageState. The subscription lives in a CompositeDisposable that is cleared in
 * onCleared.
 */
package au.com.dravalix.dravalix.ui.marketing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.request.PatchNotificationsBody
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.notification.NotificationData
import au.com.dravalix.dravalix.core.notification.NotificationStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class MarketingMessageViewModel(
    private val sharedPrefManager: SharedPrefManager,
    notificationData: NotificationData? = null
) : ViewModel() {

    private val _marketingMessageState = MutableLiveData<MarketingMessageState>()
    private val compositeDisposable = CompositeDisposable()
    private val _bannerImage = MutableLiveData<String>()
    private val _titleText = MutableLiveData<String>()
    private val _messageBody = MutableLiveData<String>()

    init {
        notificationData?.let {
            // The banner is only set when a URL exists. Otherwise bannerImage never emits, and the
            // backdrop is left as the layout sets it.
            it.bannerImgUrl?.let { img -> _bannerImage.value = img }
            _titleText.value = it.title
            _messageBody.value = it.content

            it.messageId?.toInt()?.let { id ->
                val customerId = sharedPrefManager.userDetails?.customerId
                markNotificationAsRead(customerId, id)
            }
        }
    }

    val marketingMessageState: LiveData<MarketingMessageState>
        get() = _marketingMessageState

    val bannerImage: LiveData<String>
        get() = _bannerImage

    val title: LiveData<String>
        get() = _titleText

    val messageBody: LiveData<String>
        get() = _messageBody

    private fun markNotificationAsRead(customerId: String?, messageId: Int) {
        val body = PatchNotificationsBody(messageId, NotificationStatus.PROCESSED.code)
        compositeDisposable.add(
            ApiClient().securedApiInterface
                .patchSetNotificationsStatus(customerId, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _marketingMessageState.value = MarketingMessageState.Loading }
                .subscribe(
                    { _marketingMessageState.value = MarketingMessageState.Default },
                    { e -> _marketingMessageState.value = MarketingMessageState.Error(ErrorHelper.getErrorMessage(e)) }
                )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops a pending request from posting state after the screen's view model
        // is destroyed.
        compositeDisposable.clear()
    }
}
