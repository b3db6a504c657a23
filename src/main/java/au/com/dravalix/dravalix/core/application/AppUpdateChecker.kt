/*
 * Compares the version string in Firebase Remote Config with the app's own version name and
 * reports the result through an optional callback. A null version name is compared as an empty
 * string. With no callback, the check has no visible effect.
 */
package au.com.dravalix.dravalix.core.application

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class AppUpdateChecker(
    private val config: FirebaseRemoteConfig,
    private val currentVersionName: String? = null,
    private val callback: UpdateCheckerCallback? = null
) {
    fun checkAppUpdate() {
        val remoteVersion = Version(config.getString(FIREBASE_VERSION_FLAG))
        val localVersion = Version(currentVersionName ?: "")
        val isForceUpdate = config.getBoolean(FIREBASE_FORCE_UPDATE_FLAG)
        // The ordering comes from Version's comparison. The raw remote string is passed on, and
        // the force flag is read even when no update is reported.
        if (remoteVersion > localVersion) {
            callback?.onUpdateAvailable(
                isForceUpdate,
                config.getString(FIREBASE_VERSION_FLAG)
            )
        } else {
            callback?.onNoUpdateAvailable()
        }
    }

    companion object {
        const val FIREBASE_VERSION_FLAG = "android_version"
        const val FIREBASE_FORCE_UPDATE_FLAG = "android_force_update"
    }
}
