package au.com.dravalix.dravalix.testing

import au.com.dravalix.dravalix.core.application.MyApplication
import au.com.dravalix.dravalix.core.data.AppsflyerManager
import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.notification.MMENotificationManager
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase
import io.reactivex.plugins.RxJavaPlugins

/**
 * The app's [MyApplication] as a device starts it: Android runs Firebase's init provider before the
 * application's onCreate, which Robolectric doesn't, and Remote Config reads the config the device
 * fetched before ([StandIns.remoteConfigFetchedRecently]) as it starts; and each test is a new
 * process, whose singletons and Rx hooks belong to its own application (Robolectric makes a new one
 * for each test in the same JVM). Named in robolectric.properties.
 */
class DeviceApplication : MyApplication() {
    override fun onCreate() {
        StandIns.start()
        StandIns.remoteConfigFetchedRecently(this)
        RxJavaPlugins.reset()
        FirebaseApp.initializeApp(this)
        forget(MyApplication::class.java, "application")
        listOf(
            AppsflyerManager::class.java, SharedPrefManager::class.java, EmlManager::class.java,
            MMENotificationManager::class.java, MMEMixpanelManager::class.java
        ).forEach { forget(it, "sInstance") }
        forget(FirebaseDatabase::class.java, "instance")
        super.onCreate()
    }

    private fun forget(singleton: Class<*>, field: String) =
        singleton.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
}
