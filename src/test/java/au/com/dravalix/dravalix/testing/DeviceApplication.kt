package au.com.dravalix.dravalix.testing

import au.com.dravalix.dravalix.core.application.MyApplication
import com.google.firebase.FirebaseApp

/**
 * The app's [MyApplication] as a device starts it: Android runs Firebase's init provider before the
 * application's onCreate, which Robolectric doesn't, and each test's application is the process's
 * one (Robolectric makes a new one for each test in the same JVM). Named in robolectric.properties.
 */
class DeviceApplication : MyApplication() {
    override fun onCreate() {
        StandIns.start()
        FirebaseApp.initializeApp(this)
        MyApplication::class.java.getDeclaredField("application").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }
}
