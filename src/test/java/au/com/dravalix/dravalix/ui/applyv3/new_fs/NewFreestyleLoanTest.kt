/*
 * Drives one phone through a whole new Freestyle application, then checks the offer and, after
 * signing, the home screen. Each run takes one string of steps split by semicolons. The checks
 * read the phone's texts as an ordered list and take a value as the entry right after its label.
 */
package au.com.dravalix.dravalix.ui.applyv3.new_fs

import au.com.dravalix.dravalix.testing.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A new Freestyle line, from the Products tab, for jordan, who holds no product. */
@RunWith(RobolectricTestRunner::class)
class NewFreestyleLoanTest {

    @Test
    fun theOfferShowsTheLimitAppliedForAndHomeShowsTheSignedLineUnderReview() {
        // joinToString with an empty separator gives "type value_et#1 100;" through "type
        // value_et#6 100;", so each of the six spending fields gets 100. The pay date is picked
        // from Phone.nextWeek() when the test runs.
        val phone = Phone().start().logIn("jordan@example.com").run(
            "tap skeletonProduct#1; tap Apply now; tap dob/icon_iv; pick 12/04/1990; tap OK; tap tap_here;" +
                "type number_field/value_et 12; type street_field/value_et Harbour St; type city_field/value_et Sydney;" +
                "type state_field/value_et NSW; type postal_field/value_et 2000; tap btn_continue; tap Renting; tap Continue;" +
                "tap Single; tap None; tap Australian citizen; tap Continue; tap Full time; tap 1 to 3 years;" +
                "tap industry/value_et; pick Retail; type name_of_employer2/value_et Corner Shop; tap Continue;" +
                "tap Fortnightly; type i_get_paid/value_et 2600; tap date_get_paid/icon_iv; pick ${Phone.nextWeek()}; tap OK; tap Continue;" +
                "tap 100%;" + (1..6).joinToString("") { "type value_et#$it 100;" } + "tap terms_chb; tap Continue;" +
                "tap ivNab; tap Continue; type value_et#1 jordan; type value_et#2 secret; tap Continue; tap Jordan Smith; tap Continue"
        )

        val texts = phone.texts()
        // The backslash keeps Kotlin from reading the dollar sign as a template.
        assertEquals("\$5,000.00", texts[texts.indexOf("Your credit limit") + 1])
        assertTrue(phone.shows("Jordan Smith"))
        assertTrue(phone.shows("Date of birth: 12 Apr 1990"))

        phone.run("tap Confirm and sign; tap Tap to continue")
        val home = phone.texts()
        assertTrue(phone.shows("Your application is under review"))
        // Home must show the same limit after its own "Credit limit" label.
        assertEquals("\$5,000.00", home[home.indexOf("Credit limit") + 1])
        // A value that was absent and then turned into text would show as "null", so no text on
        // home may contain it.
        assertTrue(home.none { "null" in it })
    }
}
