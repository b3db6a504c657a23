package au.com.dravalix.dravalix.ui.withdraw

import au.com.dravalix.dravalix.testing.Phone
import au.com.dravalix.dravalix.testing.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Withdrawing from the Freestyle line, and the transactions that show it. */
@RunWith(RobolectricTestRunner::class)
class WithdrawTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() = StandIns.start()
    }

    @Test
    fun aWithdrawalAboveTheMinimumIsMadeAndListedInTransactions() {
        val phone = Phone().start().logIn().run("tap Withdraw; type etWithdrawAmount 20; slide slideView")
        assertEquals("The minimum withdrawal is $50.00", phone.toast)

        phone.run("type etWithdrawAmount 250; slide slideView")
        assertTrue(phone.shows("Account ending in 5678"))
        phone.run("tap root; tap Transactions; tap Okay")
        assertTrue(phone.texts().any { it.startsWith("Withdrawal to Coastal Bank") && it.endsWith("PM") || it.endsWith("AM") })
        assertTrue(phone.shows("-$250.00"))
    }
}
