/*
 * Lists every state the notification list view model can post, covering screen content (loading,
 * error, a list or no notifications) and one-off navigation events that NotificationListActivity
 * acts on.
 */
package au.com.dravalix.dravalix.ui.notification

import au.com.dravalix.dravalix.core.notification.NotificationData

sealed class NotificationListState {
    data class NotificationsList(
        val data: ArrayList<NotificationData>) : NotificationListState()
    object NoNotifications : NotificationListState()
    data class Error(val error: String) : NotificationListState()
    object Loading : NotificationListState()
    data class NotificationAction(val notificationData: NotificationData) : NotificationListState()
    /**
     * All four fields may be null and go straight to PaymentUnsuccessfulActivity.launch.
     */
    data class PayAnyoneExpiredLink(
        val applicationId: String?,
        val token: String?,
        val customerId: String?,
        val messageId: Int?
    ) : NotificationListState()
}
