/*
 * Checks the passcode reset from the log-in screen, reached through the steps in FORGOT. One test
 * follows a good reset through to a relaunch. The other uses up the allowed wrong codes. Wrong
 * codes are seen in the phone's last toast, and each stage is told by the class of the screen on
 * top.
 */
package au.com.dravalix.dravalix.ui.forgot

import au.com.dravalix.dravalix.testing.Phone
import au.com.dravalix.dravalix.ui.homeV2.HomeActivityV2
import au.com.dravalix.dravalix.ui.passcode.PasscodeEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Resetting a forgotten passcode with the emailed code, from the log-in screen. */
@RunWith(RobolectricTestRunner::class)
class ForgotPasscodeTest {

    companion object {
        /**
         * Logs in as alex up to the passcode prompt, then opens the forgot flow.
         */
        const val FORGOT = "tap Log in; type etEmail alex@example.com; tap btnContinue; tap Forgot passcode?"
    }

    @Test
    fun theEmailedCodeResetsThePasscodeAndOnlyTheNewOneLogsIn() {
        val phone = Phone().start().run("$FORGOT; type pinEdit 0000")
        assertEquals("The code is incorrect", phone.toast)

        // "code" enters the emailed code. The new passcode is typed twice, once to set it and once
        // to confirm it.
        phone.run("code pinEdit; type pinEdit 5678; type pinEdit 5678")
        assertTrue(phone.shows("Your passcode has been reset"))
        phone.run("tap Okay")
        assertEquals(HomeActivityV2::class.java, phone.screen.javaClass)

        // After a relaunch, the old passcode 1234 must be refused, leaving the passcode screen on
        // top.
        phone.run("relaunch; type pinEdit 1234")
        assertEquals(PasscodeEntryActivity::class.java, phone.screen.javaClass)
        assertEquals("The email or passcode is incorrect", phone.toast)
        phone.run("type pinEdit 5678")
        assertEquals(HomeActivityV2::class.java, phone.screen.javaClass)
    }

    @Test
    fun theLastWrongCodeDisablesTheReset() {
        // Three wrong codes in a row disable the reset.
        val phone = Phone().start().run("$FORGOT; type pinEdit 0000; type pinEdit 0000; type pinEdit 0000")

        assertTrue(phone.shows("Passcode reset disabled"))
        // Once disabled, even the emailed code leaves the phone on ForgotActivity.
        phone.run("code pinEdit")
        assertEquals(ForgotActivity::class.java, phone.screen.javaClass)
    }
}
