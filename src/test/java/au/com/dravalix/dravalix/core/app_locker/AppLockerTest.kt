/*
 * Checks the idle timeout through Phone. After logging in, 290 idle seconds show no prompt.
 * Another 11 seconds, 301 in all, bring up the prompt. Its log-out button must leave
 * PasscodeEntryActivity in front.
 */
package au.com.dravalix.dravalix.core.app_locker

import au.com.dravalix.dravalix.testing.Phone
import au.com.dravalix.dravalix.ui.passcode.PasscodeEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The inactivity lock on a logged-in screen. */
@RunWith(RobolectricTestRunner::class)
class AppLockerTest {

    @Test
    fun fiveIdleMinutesAskAndThenLockToThePasscode() {
        val phone = Phone().start()
            .run("tap Log in; type etEmail alex@example.com; tap btnContinue; type pinEdit 1234; tap Not now; wait 290")
        assertFalse(phone.shows("Are you still there?"))

        phone.run("wait 11")
        assertTrue(phone.shows("Are you still there?"))
        phone.run("tap Log me out")
        assertEquals(PasscodeEntryActivity::class.java, phone.screen.javaClass)
    }
}
