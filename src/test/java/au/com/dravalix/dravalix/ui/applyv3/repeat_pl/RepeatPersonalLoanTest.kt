package au.com.dravalix.dravalix.ui.applyv3.repeat_pl

import au.com.dravalix.dravalix.testing.Phone
import au.com.dravalix.dravalix.testing.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A repeat personal loan, from the Products tab to its submission (casey has repaid a loan). */
@RunWith(RobolectricTestRunner::class)
class RepeatPersonalLoanTest {

    @Test
    fun theChosenAmountTermAndReasonReachTheLender() {
        val phone = Phone().start().logIn("casey@example.com").run(
            "tap skeletonProduct#2; tap Apply now; slide sbAmount 30; tap months_24; tap Monthly; tap next_bt; tap Travel; tap Continue;" +
                "tap Full time; tap 1 to 3 years; tap Confirm; tap Fortnightly; type i_get_paid/value_et 2400;" +
                "tap date_get_paid/icon_iv; pick ${Phone.nextWeek()}; tap OK; tap Confirm; tap 100%;" +
                (1..6).joinToString("") { "type value_et#$it 100;" } + "tap terms_chb; tap Confirm; tap Continue;" +
                "tap ivNab; tap Continue; type value_et#1 casey; type value_et#2 secret; tap Continue;" +
                "tap Casey Nguyen; tap Continue; tap Confirm and sign; tap Tap to continue"
        )

        assertTrue(phone.shows("You applied for \$7,500.00 over 2 years"))
        val application = StandIns.lender.application("30001")
        // The amount set with "slide sbAmount 30" reaches the lender as 7500 whole dollars, the
        // same amount the screen shows.
        assertEquals(7500, application.get("RequestedAmount").asInt)
        // Tapping months_24 sends a term of 24 months, which the screen shows as "2 years".
        assertEquals(24, application.get("MonthlyDuration").asInt)
        // The single reason tapped, Travel, must arrive as a one-element array. toString gives the
        // element's JSON text, so a lone id compares as "[3]".
        assertEquals("[3]", application.get("LoanReasonIds").toString())
        assertEquals("Repeat", application.get("LoanType").asString)
    }
}
