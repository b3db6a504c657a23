package au.com.dravalix.dravalix.ui.myproducts

import au.com.dravalix.dravalix.testing.Phone
import au.com.dravalix.dravalix.testing.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Freestyle line's settings, from My products. */
@RunWith(RobolectricTestRunner::class)
class FreestyleSettingsTest {

    companion object {
        /**
         * Goes from the Account tab through My products to the Freestyle line.
         */
        const val SETTINGS = "tap Account; tap My products; tap Freestyle"
    }

    @Test
    fun theCardIsFrozenAndUnfrozen() {
        val phone = Phone().start().logIn().run("$SETTINGS; tap Freeze card; tap Yes, freeze it; back; tap Freestyle")
        // Leaving and reopening the page shows the state the app fetched again, not the one from
        // the tap.
        assertTrue(phone.shows("Inactive"))

        phone.run("tap Unfreeze card; back; tap Freestyle")
        assertTrue(phone.shows("Active"))
        // The button must flip back to "Freeze card" once the card is active again.
        assertTrue(phone.shows("Freeze card"))
    }

    @Test
    fun aLowerCreditLimitIsKept() {
        val phone = Phone().start().logIn().run("$SETTINGS; tap Update credit limit; slide slider 10; tap btnUpdate")
        // Takes the new limit out of the confirmation text. For example, "Your limit is now
        // $1,500.00." gives "$1,500.00". The test then looks for that same text after leaving the
        // page.
        val limit = phone.texts().first { it.startsWith("Your limit is now") }.removePrefix("Your limit is now ").removeSuffix(".")

        phone.run("tap Done; back; back")
        assertTrue(phone.shows(limit))
        // The kept limit must be the entry right after the "Credit limit" label, not just anywhere
        // on the screen.
        assertTrue(phone.texts().indexOf(limit) == phone.texts().indexOf("Credit limit") + 1)
    }

    @Test
    fun aHigherCreditLimitIsSentForApproval() {
        // A higher limit asks for employment, income and spending again before it is sent. The six
        // spending fields each get 100.
        val phone = Phone().start().logIn().run(
            "$SETTINGS; tap Update credit limit; slide slider 80; tap btnUpdate; tap Full time; tap 1 to 3 years; tap Confirm;" +
                "tap Fortnightly; type i_get_paid/value_et 2400; tap date_get_paid/icon_iv; pick ${Phone.nextWeek()}; tap OK; tap Confirm;" +
                "tap 100%;" + (1..6).joinToString("") { "type value_et#$it 100;" } + "tap terms_chb; tap Confirm"
        )

        assertTrue(phone.shows("Sent for approval"))
        // The slider at 80 must be recorded as a limit request of 8000 on customer 10001.
        assertEquals(8000, StandIns.lender.customer("10001").getAsJsonObject("limitRequest").get("OfferedAmount").asInt)
        phone.run("tap Done; tap Update credit limit")
        // Once a request is pending, reopening the update screen says so.
        assertTrue(phone.shows("You have a pending update request"))
    }

    @Test
    fun aPinIsSetAtTheCardIssuerWithTheTextedCode() {
        // "sms" enters the texted code into pinCodeInput before the PIN is set.
        Phone().start().logIn()
            .run("$SETTINGS; tap Change card PIN; tap Send code; sms pinCodeInput; tap Verify; type pinInput 2580; tap Set PIN")

        assertEquals("2580", StandIns.cardIssuer.pin("EXT-20001"))
    }
}
