package au.com.dravalix.dravalix.ui.onedebt

import au.com.dravalix.dravalix.testing.Phone
import au.com.dravalix.dravalix.testing.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** One Debt, from the Products tab, for jordan, who holds no product and may apply for it. */
@RunWith(RobolectricTestRunner::class)
class OneDebtTest {

    companion object {
        /**
         * Uses btnContinue and Next where the Freestyle flow uses btn_continue and Continue.
         */
        const val DETAILS = "tap skeletonProduct#3; tap Apply now; tap dob/icon_iv; pick 12/04/1990; tap OK; tap tap_here;" +
            "type number_field/value_et 12; type street_field/value_et Harbour St; type city_field/value_et Sydney;" +
            "type state_field/value_et NSW; type postal_field/value_et 2000; tap btnContinue; tap Renting; tap Next;" +
            "tap Single; tap None; tap Australian citizen; tap Next;"

        /**
         * The interest rate of 15 and the monthly repayment of 200 are the same for every debt.
         * Only the type, lender and balance change.
         */
        fun debt(type: String, lender: String, balance: Int) = "tap + Add a debt; tap $type; type institution_name/value_et $lender;" +
            "type balance_owing/value_et $balance; type interest_rate/value_et 15; type monthly_repayment_amount/value_et 200; tap Add debt;"

        /**
         * Spending fields 1 to 5 get 900, 0, 1300, 100 and 0. The 1300 in the third is later
         * checked as Rent. The string ends without a semicolon, so callers start the next step
         * with "; ".
         */
        fun toTheBank(bank: String) =
            "tap Full time; tap 1 to 3 years; tap industry/value_et; pick Retail; type name_of_employer2/value_et Corner Shop; tap Next;" +
                "tap Fortnightly; type i_get_paid/value_et 2600; type centrelink_benefits/value_et 0; tap date_get_paid/icon_iv; pick ${Phone.nextWeek()}; tap OK; tap Next;" +
                "tap 100%; type value_et#1 900; type value_et#2 0; type value_et#3 1300; type value_et#4 100; type value_et#5 0; tap No; tap terms_chb; tap Next;" +
                "tap $bank; tap Next; type value_et#1 jordan; type value_et#2 secret; tap Log in"
    }

    @Test
    fun twoDebtsOneEditedOneRemovedAreOfferedAndSubmittedAfterResumingFromHome() {
        val phone = Phone().start().logIn("jordan@example.com").run(
            DETAILS + debt("Credit card", "Big Bank", 6000) + debt("Personal loan", "Car Finance", 4000) +
                "tap Edit#1; type balance_owing/value_et 6500; tap Add debt; tap Delete#2; tap Yes, delete; tap Next;" +
                "tap No; tap 3 years; tap Next; relaunch; type pinEdit 1234; tap Continue application;" +
                toTheBank("ivWestpac") + "; code Code; tap Continue; tap Jordan Smith; tap Continue"
        )
        val offer = phone.texts()
        // Only the edited first debt is left, so the consolidated amount is 6,500, not 6,500 +
        // 4,000.
        assertEquals("\$6,500.00", offer[offer.indexOf("Consolidated debt") + 1])
        assertEquals("3 years", offer[offer.indexOf("Loan term") + 1])
        phone.run("tap Sign and submit; tap Tap to continue")

        assertTrue(phone.shows("You applied for \$6,500.00 to consolidate your debts over 3 years"))
        val debts = StandIns.lender.application("30001").getAsJsonArray("CustomerDebts")
        // The deleted debt must not reach the lender, leaving one debt with the edited balance.
        assertEquals(1, debts.size())
        assertEquals("Big Bank", debts[0].asJsonObject.get("InstitutionName").asString)
        assertEquals(6500, debts[0].asJsonObject.get("BalanceAmount").asInt)
        // Rent comes from the third spending field, filled with 1300 by toTheBank.
        assertEquals(1300, StandIns.lender.application("30001").getAsJsonObject("ExpenseDetails").get("Rent").asInt)
    }

    @Test
    fun debtsAboveTheMostThatCanBeLentGetAReducedOffer() {
        val phone = Phone().start().logIn("jordan@example.com").run(
            DETAILS + debt("Credit card", "Big Bank", 10000) + debt("Personal loan", "Car Finance", 8000) +
                "tap Next; tap No; tap 3 years; tap Next;" + toTheBank("ivNab") + "; tap Jordan Smith; tap Continue"
        )

        assertTrue(phone.shows("We can offer you a smaller loan"))
        phone.run("tap I understand")
        assertTrue(phone.shows("Confirm your offer"))
        // The confirmed offer is $15,000.00, below the 18,000 owed.
        assertTrue(phone.shows("\$15,000.00"))
    }

    @Test
    fun anIncomeWithCentsIsAskedForAgain() {
        // An income of 2600.50 has cents.
        val phone = Phone().start().logIn("jordan@example.com").run(
            DETAILS + debt("Credit card", "Big Bank", 6000) + "tap Next; tap No; tap 3 years; tap Next;" +
                "tap Full time; tap 1 to 3 years; tap industry/value_et; pick Retail; type name_of_employer2/value_et Corner Shop; tap Next;" +
                "tap Fortnightly; type i_get_paid/value_et 2600.50; type centrelink_benefits/value_et 0; tap date_get_paid/icon_iv; pick ${Phone.nextWeek()}; tap OK; tap Next"
        )

        // The phone stays on the income screen and shows the error.
        assertTrue(phone.shows("Your income"))
        assertTrue(phone.shows("Please enter a valid amount"))
    }
}
