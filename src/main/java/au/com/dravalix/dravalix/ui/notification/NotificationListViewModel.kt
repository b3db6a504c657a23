/*
 * Loads unread notifications for the signed-in customer and publishes each outcome as a
 * NotificationListState through LiveData. fetchNotifications puts pinned items first and caches
 * the list. notificationTap either patches the tapped item to OPEN or emits an expired-link state
 * at once. A successful patch is matched back to an item only through that cached list. All
 * requests share one CompositeDisposable, which is cleared with the ViewModel.
 */
package au.com.dravalix.dravalix.ui.notification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.request.PatchNotificationsBody
import au.com.dravalix.dravalix.core.model.request.RequestNotificationsBody
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.notification.NotificationData
import au.com.dravalix.dravalix.core.notification.NotificationEvent
import au.com.dravalix.dravalix.core.notification.NotificationStatus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class NotificationListViewModel(private val sharedPrefManager: SharedPrefManager?) : ViewModel() {
    companion object {
        /**
         * Page size sent with every fetch request.
         */
        private const val ITEMS_PER_PAGE = 10
    }

    private var currentCount = 0

    private val _notificationListState = MutableLiveData<NotificationListState>()
    val notificationListState: LiveData<NotificationListState>
        get() = _notificationListState

    private val compositeDisposable = CompositeDisposable()
    /**
     * Last non-empty, already sorted fetch result; markNotificationAsRead searches it by
     * messageId.
     */
    private var notificationList = arrayListOf<NotificationData>()

    fun fetchNotifications() {
        // Without a customer id the call returns before any request, so no state, not even
        // Loading, is emitted.
        val customerId = sharedPrefManager?.userDetails?.customerId ?: return
        val requestNotificationsBody = RequestNotificationsBody(
            NotificationStatus.UNREAD.code,
            customerId,
            currentCount,
            ITEMS_PER_PAGE
        )

        compositeDisposable.add(
            ApiClient().securedApiInterface.getNotifications(customerId, requestNotificationsBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _notificationListState.value = NotificationListState.Loading }
                .subscribe(
                    { notificationList ->
                        _notificationListState.value = if (notificationList.isEmpty()) {
                            NotificationListState.NoNotifications
                        } else {
                            //The screen will always have unpinned notification list appended below the pinned
                            if (notificationList.size > 1) {
                                // A Boolean key sorts false before true, so items whose isPinned
                                // is true or null come first. The sort is stable, so server order
                                // holds within each group: [unpinned A, pinned B, unpinned C]
                                // becomes [B, A, C].
                                notificationList.sortBy {
                                    it.isPinned == false
                                }
                            }
                            // Only non-empty results are cached; an empty response leaves the
                            // previous list in place.
                            this.notificationList = notificationList
                            NotificationListState.NotificationsList(notificationList)
                        }
                    },
                    { exception ->
                        setErrorState(exception)
                    }
                )
        )
    }

    /**
     * Patches messageId to OPEN status, then emits the matching cached item as a
     * NotificationAction.
     */
    private fun markNotificationAsRead(customerId: String?, messageId: Int) {
        val patchNotificationsBody = PatchNotificationsBody(
            messageId,
            NotificationStatus.OPEN.code
        )

        compositeDisposable.add(
            ApiClient().securedApiInterface.patchSetNotificationsStatus(
                customerId,
                patchNotificationsBody
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The lookup uses the list cached by the last fetch, not the patch
                        // response.
                        _notificationListState.value =
                            notificationList.find { it.messageId == messageId }
                                ?.let { NotificationListState.NotificationAction(it) }
                    },
                    { exception ->
                        setErrorState(exception)
                    }
                )
        )
    }

    fun notificationTap(notificationData: NotificationData) {
        // Expired pay-anyone links skip the patch and emit their ids and the customer id directly;
        // every other event is patched first.
        if (notificationData.notificationEvent != NotificationEvent.PAY_ANYONE_EXPIRED_LINK) {
            // A notification without a messageId is ignored and no state is emitted.
            notificationData.messageId?.let { messageId ->
                markNotificationAsRead(
                    customerId = sharedPrefManager?.userDetails?.customerId,
                    messageId = messageId
                )
            }
        } else {
            _notificationListState.value =
                NotificationListState.PayAnyoneExpiredLink(
                    notificationData.applicationId,
                    notificationData.transferToken,
                    sharedPrefManager?.userDetails?.customerId,
                    notificationData.messageId
                )
        }
    }

    /**
     * Shared by both API calls, so any failure becomes an Error state carrying ErrorHelper's
     * message.
     */
    private fun setErrorState(throwable: Throwable) {
        _notificationListState.value =
            NotificationListState.Error(ErrorHelper.getErrorMessage(throwable))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes pending requests so their callbacks no longer write state once the ViewModel is
        // cleared.
        compositeDisposable.clear()
    }
}
