/*
 * Signs up from a fresh start with no log-in: title, names, contact details and consent, a code
 * step, then a passcode entered twice. The first pair, 2468 then 1357, differ and must raise the
 * mismatch toast; the retry enters 2468 twice and must land on HomeActivityV2, greeting the new
 * customer by first name.
 */
package au.com.dravalix.dravalix.ui.signup

import au.com.dravalix.dravalix.testing.Phone
import au.com.dravalix.dravalix.ui.homeV2.HomeActivityV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Signing up from the landing screen. */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {

    @Test
    fun aNewCustomerSignsUpWithTheEmailedCodeAndReachesHome() {
        val phone = Phone().start().run(
            "tap Sign up; tap tilTitle; pick Ms; type etFirstName Sam; type etLastName Lee; tap Continue;" +
                "type etMobileNumber 0412345678; type etEmailAddress sam@example.com;" +
                "tap I agree and consent to the terms of use; tap Continue; code pinEdit;" +
                "type pinEdit 2468; type pinEdit 1357"
        )
        assertEquals("The passcodes do not match. Please try again.", phone.toast)

        phone.run("type pinEdit 2468; type pinEdit 2468; wait 5")
        assertEquals(HomeActivityV2::class.java, phone.screen.javaClass)
        assertTrue(phone.shows("Hi Sam"))
    }
}
