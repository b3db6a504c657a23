/*
 * Base for started services that may run in the foreground. start marks the intent with
 * EXTRA_FOREGROUND on O and later, and onStartCommand posts a silent notification when it sees
 * that extra. It then hands over to the subclass's onStartCommandTask together with a stop lambda,
 * which removes the notification if one was shown and stops the service.
 */
package au.com.dravalix.dravalix.core.base

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import au.com.dravalix.dravalix.R

abstract class BaseForegroundService : Service() {

    companion object {
        const val EXTRA_FOREGROUND = "extra_foreground"

        const val NOTIFICATION_CHANNEL_ID = "background_service"
        const val NOTIFICATION_CHANNEL_NAME = "Background Service"

        @JvmStatic
        protected fun start(context: Context, intent: Intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(EXTRA_FOREGROUND, true)
                // A service started this way must call startForeground soon after it starts. The
                // extra set above makes onStartCommand do that.
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    abstract fun onStartCommandTask(intent: Intent?, flags: Int, startId: Int, stop: () -> Unit): Int

    private fun startForeground() {
        // Channels do not exist below O, and NotificationCompat ignores the id there.
        val channelId =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME)
            } else {
                ""
            }

        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification_icon_color)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setCategory(Notification.CATEGORY_SERVICE)
            .build()

        // stopForeground(true) in stop removes this same notification.
        startForeground(101, notification)
    }

    @SuppressLint("NewApi")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A service started below O, or restarted with a null intent, gets false here and never
        // enters the foreground.
        val foreground = intent?.getBooleanExtra(EXTRA_FOREGROUND, false) ?: false

        if (foreground) {
            startForeground()
        }

        return onStartCommandTask(intent, flags, startId) { this.stop(foreground) }
    }

    private fun stop(foreground: Boolean) {
        if (foreground) {
            stopForeground(true)
        }

        stopSelf()
    }

    @TargetApi(Build.VERSION_CODES.O)
    protected fun createNotificationChannel(id: String, name: String): String {
        // Lights, vibration and lock-screen display are all off, and re-creating an existing
        // channel id does not add a second channel.
        val channel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_NONE)

        channel.enableLights(false)
        channel.enableVibration(false)
        channel.lightColor = Color.GRAY
        channel.lockscreenVisibility = Notification.VISIBILITY_SECRET

        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)

        return id
    }
}
