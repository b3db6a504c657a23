/*
 * Process-wide holder that parses push payloads and fetches the Firebase token. initializeInstance
 * must run before getInstance, which throws otherwise. Later initialize calls keep the first
 * instance, and the application passed in is not stored.
 */
package au.com.dravalix.dravalix.core.notification

import android.app.Application
import android.util.Log
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson

class MMENotificationManager private constructor(appContext: Application) {
    companion object {
        private val TAG = Companion::class.java.simpleName
        private const val KEY_NOTIFICATION_DATA = "CustomData"
        const val NOTIFICATION_UPDATE_INTENT = "intent_notification_update"
        private var sInstance: MMENotificationManager? = null

        @Synchronized
        fun initializeInstance(appContext: Application) {
            if (sInstance == null) {
                sInstance = MMENotificationManager(appContext)
            }
        }

        @Synchronized
        fun getInstance(): MMENotificationManager {
            return sInstance ?: throw IllegalStateException(
                MMENotificationManager::class.java.simpleName +
                        " is not initialized, call initializeInstance(..) method first."
            )
        }
    }

    fun parseNotificationPayload(data: Map<String, String>): NotificationData? {
        // CustomData holds a JSON string. A missing key gives null, while malformed JSON makes
        // Gson throw.
        val jsonNotif = data[KEY_NOTIFICATION_DATA]
        return if (jsonNotif == null) {
            null
        } else Gson().fromJson<NotificationData>(jsonNotif, NotificationData::class.java)

    }

    fun initFirebase() {
        // The token is saved asynchronously in the completion listener, so it is not there right
        // after this call returns. A failed task or a null token leaves the stored token
        // unchanged.
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.d(TAG, "getInstanceId failed: ${task.exception}")
                    return@addOnCompleteListener
                }
                // Get new Instance ID token
                val token = task.result?.token
                token?.let {
                    SharedPrefManager.getInstance().firebaseToken = it
                }
                // Log the token
                Log.d(TAG, "token is: $token")
            }
    }
}
