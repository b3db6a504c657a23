/*
 * Follows the Legal links of Get help from the Account tab. The test checks that they end on the
 * web redirect screen with the privacy policy's title.
 */
package au.com.dravalix.dravalix.ui.gethelp

import au.com.dravalix.dravalix.testing.Phone
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Get help from the Account tab. */
@RunWith(RobolectricTestRunner::class)
class GetHelpTest {

    @Test
    fun legalOpensThePrivacyPolicy() {
        val phone = Phone().start().logIn().run("tap Account; tap Get help; tap Legal; tap Privacy policy")

        assertEquals(WebRedirectActivity::class.java, phone.screen.javaClass)
        assertTrue(phone.shows("Privacy policy"))
    }
}
