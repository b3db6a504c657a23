/*
 * Opens the app. On a rooted device it only shows a dialog and closes when that dialog is
 * dismissed. Otherwise it stores device details, fetches Firebase Remote Config, and passes it to
 * AppUpdateChecker. The checker answers through onUpdateAvailable or onNoUpdateAvailable. A
 * required update blocks with a dialog that can only open the Play Store or exit. In every other
 * case the screen routes by the stored session and by whether notification data came with the
 * launch intent. Coming back from the Play Store runs the update check again.
 */
package au.com.dravalix.dravalix.ui.splash

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.application.AppUpdateChecker
import au.com.dravalix.dravalix.core.application.UpdateCheckerCallback
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.getAppVersionName
import au.com.dravalix.dravalix.core.extension.showToast
import au.com.dravalix.dravalix.core.model.DeviceInfo
import au.com.dravalix.dravalix.core.notification.NotificationData
import au.com.dravalix.dravalix.core.widgets.dialog.ShowRootedDialog
import au.com.dravalix.dravalix.ui.homeV2.HomeActivityV2
import au.com.dravalix.dravalix.ui.landing.LandingActivity
import au.com.dravalix.dravalix.ui.passcode.PasscodeEntryActivity
import com.google.firebase.crashlytics.internal.common.CommonUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity(), UpdateCheckerCallback {
    private lateinit var firebaseRemoteConfig: FirebaseRemoteConfig
    private var notificationData: NotificationData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Security safety check re rooted device
        if (CommonUtils.isRooted()) {
            val dialog = ShowRootedDialog(this)
            dialog.setOnDismissListener {
                finish()
            }
            dialog.show()
            // Returning here skips device info, the config fetch and all routing, so the rooted
            // dialog is the only path.
            return
        }

        initDeviceInfo()
        setupFirebase()
        clearActiveApplicationId()
        // Read after setupFirebase is started, but the fetch listener fires later on the main
        // thread, so the routing callbacks already see this value.
        notificationData = intent.getParcelableExtra(EXTRA_NOTIFICATION_DATA)
    }

    /**
     * Fetched config is reused for up to CACHE_EXPIRATION seconds, which is 3600. The listener is
     * bound to this activity, and only a successful fetch leads to the update check and routing.
     */
    private fun setupFirebase() {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(
                CACHE_EXPIRATION
            )
            .build()

        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(
            this
        ) { task ->
            if (task.isSuccessful) {
                checkForUpdates()
            } else {
                logError(getString(R.string.error_update_check))
                showToast(getString(R.string.error_generic))
            }
        }
    }

    private fun checkForUpdates() {
        // check force update / session
        AppUpdateChecker(
            firebaseRemoteConfig,
            this@SplashActivity.getAppVersionName(),
            this@SplashActivity
        ).checkAppUpdate()
    }

    /**
     * Used only when launched from a notification; the data is forwarded so the next screen can
     * act on it. Without a stored user the landing screen opens, as in checkSession.
     */
    private fun checkSessionWithNotificationData() {
        // A soft logout takes priority over a stored user. Both the passcode screen and the home
        // screen receive the notification data, and with no stored user the landing screen opens.
        if (SharedPrefManager.getInstance().softLoggedOut) {
            PasscodeEntryActivity.launchSessionExpire(this, notificationData)
            finish()
        } else if (SharedPrefManager.getInstance().userDetails != null) {
            notificationData?.let { HomeActivityV2.launch(this, it) }
            finish()
        } else {
            startActivity(
                Intent(
                    this, LandingActivity::class.java
                )
            )
            finish()
        }
    }

    /**
     * Each branch starts the next screen and then finishes the splash, so back navigation does not
     * return here.
     */
    private fun checkSession() {
        if (SharedPrefManager.getInstance().userDetails != null) {
            PasscodeEntryActivity.launchSessionExpire(this)
            finish()
        } else {
            startActivity(
                Intent(
                    this, LandingActivity::class.java
                )
            )
            finish()
        }
    }

    /**
     * Collects the ANDROID_ID, maker, model, OS release and app version, and saves them as a
     * DeviceInfo for later use.
     */
    private fun initDeviceInfo() {
        val deviceInfo = DeviceInfo(
            Settings.Secure.getString(
                contentResolver,
                Settings.Secure.ANDROID_ID
            ),
            Build.MANUFACTURER,
            Build.MODEL,
            "Android",
            Build.VERSION.RELEASE,
            this.getAppVersionName()
        )
        SharedPrefManager.getInstance().deviceInfo = deviceInfo
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for any result code. If the user comes back without updating, a still-required
        // update shows the dialog again.
        if (requestCode == REQUEST_CODE_PLAYSTORE) {
            checkForUpdates()
        }
    }

    /**
     * Not cancelable, so back or an outside tap cannot dismiss it. The only ways out are the Play
     * Store or finishing the activity.
     */
    private fun showForceUpdateDialog() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.updater_dialog_title))
            .setCancelable(false)
            .setMessage(getString(R.string.updater_dialog_message))
            .setPositiveButton(
                getString(R.string.update_btn_label)
            ) { _, _ ->
                launchPlaystore()
            }
            .setNegativeButton(
                getString(R.string.label_exit)
            ) { _, _ ->
                finish()
            }
            .show()
    }

    private fun launchPlaystore() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(PLAYSTORE_URL)
        startActivityForResult(intent, REQUEST_CODE_PLAYSTORE)
    }

    /**
     * updateVersion is not used. An optional update routes exactly like onNoUpdateAvailable.
     */
    override fun onUpdateAvailable(required: Boolean, updateVersion: String) {
        if (required) {
            showForceUpdateDialog()
        } else {
            notificationData?.let {
                checkSessionWithNotificationData()
            } ?: run {
                checkSession()
            }
        }
    }

    override fun onNoUpdateAvailable() {
        notificationData?.let {
            checkSessionWithNotificationData()
        } ?: run {
            checkSession()
        }
    }

    companion object {
        const val REQUEST_CODE_PLAYSTORE = 199
        private const val EXTRA_NOTIFICATION_DATA = "extra_notification_data"
        const val PLAYSTORE_URL =
            "https://play.google.com/store/apps/details?id=au.com.dravalix.dravalix"

        /**
         * One hour expressed in seconds, which is 3600.
         */
        private var CACHE_EXPIRATION: Long = TimeUnit.HOURS.toSeconds(1)
    }
}
