package au.com.dravalix.dravalix

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import au.com.dravalix.dravalix.core.application.MyApplication
import au.com.dravalix.dravalix.core.data.AppsflyerManager
import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.CustomerDetails
import au.com.dravalix.dravalix.core.notification.MMENotificationManager
import au.com.dravalix.dravalix.testing.StandIns
import au.com.dravalix.dravalix.ui.landing.LandingActivity
import au.com.dravalix.dravalix.ui.passcode.PasscodeEntryActivity
import au.com.dravalix.dravalix.ui.passcode.PasscodeSessionType
import au.com.dravalix.dravalix.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's start, as a user starts it: the application, then the launcher screen's routing. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() = StandIns.start()

        /** Runs the main looper while the app waits for its stand-ins, until it starts the next screen. */
        fun nextScreen(): Intent {
            val app = ApplicationProvider.getApplicationContext<Application>()
            repeat(200) {
                shadowOf(Looper.getMainLooper()).idle()
                shadowOf(app).nextStartedActivity?.let { return it }
                Thread.sleep(25)
            }
            throw AssertionError("no screen was started")
        }
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun device() {
        SharedPrefManager.getInstance().userDetails = null
        StandIns.remoteConfigFetchedRecently(app)
    }

    @Test
    fun theApplicationStartsEachManager() {
        assertNotNull(MyApplication.getInstance())
        assertNotNull(AppsflyerManager.getInstance())
        assertNotNull(EmlManager.getInstance())
        assertNotNull(MMENotificationManager.getInstance())
        assertNotNull(MMEMixpanelManager.getInstance())
    }

    @Test
    fun aNewUserStartsOnTheLandingScreen() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()

        assertEquals(LandingActivity::class.java.name, nextScreen().component?.className)
    }

    @Test
    fun aStoredSessionAsksForThePasscodeAgain() {
        SharedPrefManager.getInstance().userDetails = CustomerDetails(customerId = "10001", firstName = "Alex")

        Robolectric.buildActivity(SplashActivity::class.java).setup()

        val next = nextScreen()
        assertEquals(PasscodeEntryActivity::class.java.name, next.component?.className)
        assertEquals(PasscodeSessionType.EXPIRE, next.getSerializableExtra("extra_type"))
    }
}
