/*
 * Checks repayments from the Repay tab: a card payment of the next amount due, the limits on an
 * entered amount, and a rotation while the expiry picker is open.
 */
package au.com.dravalix.dravalix.ui.homeV2.repay

import au.com.dravalix.dravalix.testing.Phone
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Repaying the Freestyle line from the Repay tab. */
@RunWith(RobolectricTestRunner::class)
class RepayTest {

    @Test
    fun aCardRepaymentLowersTheBalanceThatHomeShows() {
        val phone = Phone().start().logIn().run("tap Repay; tap tvNextPayment; slide slideView")
        assertTrue(phone.shows("Payment successful"))

        phone.run("tap Done")
        // The balance drops from $1,200.50 (see the refusal below) to $1,080.50, a payment of
        // $120.00.
        assertTrue(phone.shows("$1,080.50"))
    }

    @Test
    fun anAmountOfNothingOrAboveTheBalanceIsRefused() {
        val phone = Phone().start().logIn().run("tap Repay; tap tvEnterAmount; type value_et 0; tap btnConfirm")
        assertTrue(phone.shows("Please enter an amount."))

        // 5000 is above the $1,200.50 balance, so the message names that balance.
        phone.run("type value_et 5000; tap btnConfirm")
        assertTrue(phone.shows("The amount can't be more than $1,200.50."))
    }

    @Test
    fun theCardExpiryPickerClosesWhenThePhoneTurns() {
        val phone = Phone().start().logIn().run("tap Repay; tap tvNextPayment; tap tvUserDifferentCard; tap actCardExpiry; turn")

        // After the turn, "Card expiry" no longer shows, so the picker has closed.
        assertFalse(phone.shows("Card expiry"))
    }
}
