/*
 * Firebase messaging service that turns incoming pushes into system notifications and keeps the
 * push token current. Each message's data map is stored, and its CustomData JSON is parsed into
 * NotificationData. A notification is posted only when the message carries a notification payload,
 * but a local refresh broadcast is sent for every message. Tapping the notification opens
 * SplashActivity with the parsed data as an extra, built from the stored map, so onMessageReceived
 * must set remoteMessageData before sendNotification runs. A new token is saved to preferences and
 * passed to the attribution manager.
 */
package au.com.dravalix.dravalix.core.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.data.AppsflyerManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.ui.splash.SplashActivity
import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.HashMap

class MMEFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        private const val TAG = "MyFirebaseMsgService"
        private const val DEFAULT_CHANNEL_NAME = "DravaLix"
        private const val EXTRA_NOTIFICATION_DATA = "extra_notification_data"
    }

    /**
     * Data map of the latest message, set first in onMessageReceived and read by getPendingIntent;
     * null until a message arrives.
     */
    private var remoteMessageData: Map<String, String>? = null

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "onMessageReceived, remoteMessage: $remoteMessage")
        remoteMessageData = remoteMessage.data //store notification into temp variable

        // Null when the data has no CustomData key; the notification then shows with no title,
        // body or large icon.
        val notificationData =
            MMENotificationManager.getInstance().parseNotificationPayload(remoteMessage.data)
        Log.d(TAG, "Message data payload: ${remoteMessage.data.entries}")
        Log.d(TAG, "Parsed data payload: $notificationData")

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification: $it")
            sendNotification(notificationData)
        }

        //Trigger our custom broadcast notification
        broadcastRefreshNotification()

        // Uninstall tracking
        if (remoteMessage.data.containsKey("af-uinstall-tracking")) {
            // Only logged; this method does nothing else with uninstall-tracking messages.
            Log.d(TAG, "Contains uninstall tracking")
        }
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "onNewtoken")
        // The token is stored before it is sent on, so it stays saved even if sendToken fails.
        SharedPrefManager.getInstance().firebaseToken = token
        AppsflyerManager.getInstance().sendToken(token)
    }

    /**
     * toString() on a null value gives the text "null", so a missing payload still fills all four
     * keys, each with "null".
     */
    private fun buildNotificationData(notificationData: NotificationData?): Map<String, String> {
        val properties: MutableMap<String, String> = HashMap()
        properties["applicationId"] = notificationData?.applicationId.toString()
        properties["notificationId"] = notificationData?.messageId.toString()
        properties["notificationType"] = notificationData?.notificationEvent.toString()
        properties["title"] = notificationData?.title.toString()
        return properties
    }

    private fun sendNotification(notificationData: NotificationData?) {
        Log.d(TAG, "sendNotification: $notificationData")
        // Tracked as NotificationOpen when the notification is posted, not when the user taps it.
        MMEMixpanelManager.getInstance()
            .track(
                MMAnalyticsEvents.NotificationOpen,
                buildNotificationData(notificationData)
            )
        // The stored map is parsed a second time here instead of reusing notificationData; both
        // come from the same message.
        val pendingIntent = getPendingIntent(remoteMessageData)
        // get() blocks until the bitmap is loaded; onMessageReceived runs off the main thread,
        // where Glide allows this. Without an icon URL, or when it fails to load, the notification
        // has no large icon.
        val bitmap: Bitmap? = notificationData?.imgIconUrl?.let {
            runCatching {
                Glide.with(this)
                    .asBitmap()
                    .load(it)
                    .submit()
                    .get()
            }.getOrNull()
        }
        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_small_notif_icon)
            .setStyle(NotificationCompat.BigTextStyle())
            .setLargeIcon(bitmap)
            .setColor(applicationContext.getColorCompat(R.color.lime))
            .setContentTitle(notificationData?.title)
            .setContentText(notificationData?.body)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating an existing channel id keeps its importance and the user's settings, so
            // this call on every message does not reset them.
            val channel = NotificationChannel(
                channelId,
                DEFAULT_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }
        // With the fixed id 0, each new notification replaces the one before it instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build())
    }

    private fun getPendingIntent(data: Map<String, String>?): PendingIntent {
        return pageRedirection(data?.let {
            MMENotificationManager.getInstance().parseNotificationPayload(it)
        })
    }

    private fun pageRedirection(notificationData: NotificationData?): PendingIntent {
        val intent = Intent(this, SplashActivity::class.java).apply {
            // If SplashActivity is already in the task, the activities above it are cleared.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The extra may be null when the payload has no CustomData.
            putExtra(EXTRA_NOTIFICATION_DATA, notificationData)
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, whose extras the newest message overwrites. FLAG_ONE_SHOT lets it fire
        // only once.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun broadcastRefreshNotification() {
        val broadcaster = LocalBroadcastManager.getInstance(applicationContext)
        // Receivers registered with LocalBroadcastManager for this action get it inside the app
        // process, whether or not a notification was shown.
        val intent = Intent(MMENotificationManager.NOTIFICATION_UPDATE_INTENT)
        broadcaster.sendBroadcast(intent)
    }
}
