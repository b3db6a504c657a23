/*
 * Pays a new bank-account recipient from a logged-in session, checks the confirmation, then
 * reopens Pay anyone to check that the recipient was kept.
 */
package au.com.dravalix.dravalix.ui.pay_anyone

import au.com.dravalix.dravalix.testing.Phone
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Paying a new recipient from the Freestyle line. */
@RunWith(RobolectricTestRunner::class)
class PayAnyoneTest {

    @Test
    fun aPaymentToANewBankRecipientIsSentAndTheRecipientSaved() {
        val phone = Phone().start().logIn().run(
            "tap Pay anyone; tap Bank account; type ef_bsb 062111; type ef_account_number 87654321;" +
                "type ef_mobile_number Jo Brown; type cf_amount 120; type ef_description Rent; tap switchContact; slide slideView"
        )
        assertTrue(phone.shows("Payment sent"))

        // Runs on from the confirmation screen the first script left; the ****4321 below is the
        // last four digits of the 87654321 typed into ef_account_number.
        phone.run("tap Back to home; tap Pay anyone")
        assertTrue(phone.shows("Jo Brown"))
        assertTrue(phone.shows("****4321"))
    }
}
