/*
 * Takes a logged-in session through a personal-loan application that accepts the refinance offer,
 * answers the income, expense and bank-login steps and signs, then checks both the on-screen
 * summary and the application that StandIns.lender holds under id 30001.
 */
package au.com.dravalix.dravalix.ui.refinance

import au.com.dravalix.dravalix.testing.Phone
import au.com.dravalix.dravalix.testing.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Refinancing both of alex's loans, offered when he applies for a personal loan. */
@RunWith(RobolectricTestRunner::class)
class RefinanceTest {

    @Test
    fun bothLoansAreRefinancedToTheSubmission() {
        // (1..5).joinToString expands to type value_et#1 100; through type value_et#5 100;, and
        // the pay date picked is whatever Phone.nextWeek() returns.
        val phone = Phone().start().logIn().run(
            "tap Products; tap skeletonProduct#1; tap Apply now; tap Refinance \$5,550.50; tap 36 months; tap Monthly; tap Next;" +
                "tap Full time; tap 1 to 3 years; tap Confirm; tap Fortnightly; type i_get_paid/value_et 3000;" +
                "type centrelink_benefits/value_et 0; tap date_get_paid/icon_iv; pick ${Phone.nextWeek()}; tap OK; tap Confirm;" +
                "tap 50%;" + (1..5).joinToString("") { "type value_et#$it 100;" } + "tap terms_chb; tap Confirm; tap Continue;" +
                "tap ivNab; tap Next; type value_et#1 alex; type value_et#2 secret; tap Log in; tap Alex Citizen; tap Continue;" +
                "tap Confirm and sign; tap Tap to continue"
        )

        // The 36 months tapped in the script reads here as 3 years.
        assertTrue(phone.shows("You applied for \$5,550.50 over 3 years"))
        val application = StandIns.lender.application("30001")
        assertEquals(36, application.get("MonthlyDuration").asInt)
        // Two ids, one for each of the loans being refinanced.
        assertEquals(2, application.getAsJsonArray("ReferenceApplicationIds").size())
        assertEquals(100, application.getAsJsonObject("ExpenseDetails").get("LivingExpenses").asInt)
    }
}
