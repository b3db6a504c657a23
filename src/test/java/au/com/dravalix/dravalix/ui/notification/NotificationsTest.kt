/*
 * Checks the inbox and push messages. A tapped inbox message must no longer be listed after
 * returning, and a tapped push message must open the place its payload names.
 */
package au.com.dravalix.dravalix.ui.notification

import au.com.dravalix.dravalix.testing.Phone
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The notifications inbox and push messages. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    @Test
    fun tappingAMessageMarksItReadAndOpensItsPlace() {
        // Tapping the message opens its place, which offers "Make a repayment".
        val phone = Phone().start().logIn().run("tap notifContainer; tap Repayment coming up")
        assertTrue(phone.shows("Make a repayment"))

        phone.run("tap Home; tap notifContainer")
        // Once read, the message no longer appears when the inbox is opened again.
        assertFalse(phone.shows("Repayment coming up"))
    }

    @Test
    fun aTappedPushMessageOpensItsPlace() {
        // The step gives a title, a body and a JSON payload, split by "|". The next step,
        // "notification", taps the posted message.
        val phone = Phone().start().logIn().run(
            "push Earn cash back | Shop with perks today | " +
                "{\"CustomData\": {\"PushNotificationMessageId\": 604, \"Title\": \"Earn cash back\", \"Body\": \"Shop with perks today\", \"LandingId\": 58019}};" +
                "notification"
        )

        // The payload's landing ends on a screen showing $7.83, the cash back that PerksTest finds
        // on the Perks tab.
        assertTrue(phone.shows("$7.83"))
    }
}
