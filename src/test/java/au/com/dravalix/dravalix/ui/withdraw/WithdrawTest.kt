/*
 * Withdraws from a logged-in session: 20 is refused with a minimum-withdrawal toast, 250 goes
 * through, and the Transactions list must then show it.
 */
package au.com.dravalix.dravalix.ui.withdraw

import au.com.dravalix.dravalix.testing.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Withdrawing from the Freestyle line, and the transactions that show it. */
@RunWith(RobolectricTestRunner::class)
class WithdrawTest {

    @Test
    fun aWithdrawalAboveTheMinimumIsMadeAndListedInTransactions() {
        val phone = Phone().start().logIn().run("tap Withdraw; type etWithdrawAmount 20; slide slideView")
        assertEquals("The minimum withdrawal is $50.00", phone.toast)

        phone.run("type etWithdrawAmount 250; slide slideView")
        assertTrue(phone.shows("Account ending in 5678"))
        phone.run("tap root; tap Transactions; tap Okay")
        val row = phone.texts().indexOf("Withdrawal to Coastal Bank")
        // The amount is read two texts after the row's description, so this depends on the order
        // in which texts() returns the row's parts.
        assertEquals("-$250.00", phone.texts()[row + 2])
    }
}
