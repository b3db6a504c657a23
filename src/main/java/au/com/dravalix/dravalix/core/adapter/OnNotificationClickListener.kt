/*
 * This declares the callback that NotificationListAdapter invokes when a row is tapped.
 */
package au.com.dravalix.dravalix.core.adapter

import au.com.dravalix.dravalix.core.notification.NotificationData

interface OnNotificationClickListener {
    fun onNotificationClick(notificationData: NotificationData)
}
