/*
 * Exercises the app's start under Robolectric. A class-wide setup starts StandIns once. Each test
 * then either checks the singletons that the application's onCreate made, builds one screen
 * directly, or drives a whole login through Phone. Screens the app starts are not opened here: the
 * tests read them from the shadow application's queue of started activities. awaitMain polls that
 * queue while running the main looper, so routing that finishes later still gets its turn.
 */
package au.com.dravalix.dravalix

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import au.com.dravalix.dravalix.core.application.MyApplication
import au.com.dravalix.dravalix.core.data.AppsflyerManager
import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.CustomerDetails
import au.com.dravalix.dravalix.core.notification.MMENotificationManager
import au.com.dravalix.dravalix.testing.Phone
import au.com.dravalix.dravalix.testing.StandIns
import au.com.dravalix.dravalix.ui.homeV2.HomeActivityV2
import au.com.dravalix.dravalix.ui.landing.LandingActivity
import au.com.dravalix.dravalix.ui.login.LoginActivity
import au.com.dravalix.dravalix.ui.passcode.PasscodeEntryActivity
import au.com.dravalix.dravalix.ui.passcode.PasscodeSessionType
import au.com.dravalix.dravalix.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.google.android.material.textfield.TextInputLayout

/** The app's start, as a user starts it: the application, then the launcher screen's routing. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() = StandIns.start()

        /** Runs the main looper while the app waits for its stand-ins, until [done] gives a value. */
        fun <T> awaitMain(what: String, done: () -> T?): T {
            // At most 200 passes, 25 ms apart, so a wait gives up after about five seconds of
            // sleep plus the looper's work. Each pass runs what the main looper has due and then
            // asks done. Because repeat is inline, the first non-null value returns from awaitMain
            // itself.
            repeat(200) {
                shadowOf(Looper.getMainLooper()).idle()
                done()?.let { return it }
                Thread.sleep(25)
            }
            throw AssertionError("timed out waiting for $what")
        }

        /**
         * Reading nextStartedActivity takes the Intent off the queue, so a second call waits for a
         * later start instead of seeing the same one.
         */
        fun nextScreen(): Intent = awaitMain("the next screen") {
            shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        }
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun theApplicationStartsEachManager() {
        // Every manager listed must exist as soon as the test application has started, before any
        // screen is built.
        assertNotNull(MyApplication.getInstance())
        assertNotNull(AppsflyerManager.getInstance())
        assertNotNull(EmlManager.getInstance())
        assertNotNull(MMENotificationManager.getInstance())
        assertNotNull(MMEMixpanelManager.getInstance())
    }

    @Test
    fun aNewUserStartsOnTheLandingScreen() {
        // setup runs create, start, post-create and resume. No user details are stored before
        // this, which is the case that routes to LandingActivity.
        Robolectric.buildActivity(SplashActivity::class.java).setup()

        assertEquals(LandingActivity::class.java.name, nextScreen().component?.className)
    }

    @Test
    fun aStoredSessionAsksForThePasscodeAgain() {
        // Storing customer details first makes the splash routing treat the user as already signed
        // in.
        SharedPrefManager.getInstance().userDetails = CustomerDetails(customerId = "10001", firstName = "Alex")

        Robolectric.buildActivity(SplashActivity::class.java).setup()

        val next = nextScreen()
        assertEquals(PasscodeEntryActivity::class.java.name, next.component?.className)
        // The mode travels as a Serializable extra under extra_type, the key the wrong-passcode
        // test also sets by hand.
        assertEquals(PasscodeSessionType.EXPIRE, next.getSerializableExtra("extra_type"))
    }

    @Test
    fun loggingInWithThePasscodeOpensHomeWithTheCustomersProducts() {
        // logIn taps through landing, email, passcode and the two prompts, so the front screen
        // checked below is wherever that journey ends.
        val phone = Phone().start().logIn()

        assertEquals(HomeActivityV2::class.java, phone.screen.javaClass)
        // the stand-in's customer has a Freestyle line of credit (limit $3,000) and personal loan 20002
        assertTrue(phone.shows("$3,000.00") && phone.shows("20002"))
    }

    @Test
    fun anInvalidEmailIsRefusedBeforeThePasscode() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        // The address has no dot after the at sign. The check runs on btnContinue's click and must
        // set tilEmail's error text.
        login.findViewById<EditText>(R.id.etEmail).setText("alex@example")
        login.findViewById<View>(R.id.btnContinue).performClick()

        assertEquals(login.getString(R.string.error_invalid_email), login.findViewById<TextInputLayout>(R.id.tilEmail).error)
        // A null here means nothing was started, so the refusal happened before any move to the
        // passcode screen.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aWrongPasscodeShowsTheServersMessageAndStays() {
        // This is the intent the login screen would send, built by hand: LOGIN mode plus the email
        // the passcode belongs to.
        val login = Intent(app, PasscodeEntryActivity::class.java)
            .putExtra("extra_type", PasscodeSessionType.LOGIN)
            .putExtra("extra_email", "alex@example.com")
        val passcode = Robolectric.buildActivity(PasscodeEntryActivity::class.java, login).setup().get()

        // No button is tapped, so the screen must submit on the text change itself.
        passcode.findViewById<EditText>(R.id.pinEdit).setText("9999")

        // The refusal arrives later, so the test waits for a toast containing "incorrect" instead
        // of reading the toast once.
        awaitMain("the refusal") { ShadowToast.getTextOfLatestToast()?.takeIf { it.contains("incorrect") } }
        assertNull(shadowOf(app).nextStartedActivity)
        // No stored user details means the failed attempt signed nobody in.
        assertNull(SharedPrefManager.getInstance().userDetails)
    }
}
