package au.com.dravalix.dravalix.ui.myaccount

import au.com.dravalix.dravalix.testing.Phone
import au.com.dravalix.dravalix.testing.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Editing personal and employment details from the Account tab. */
@RunWith(RobolectricTestRunner::class)
class PersonalDetailsTest {

    @Test
    fun aChangedMaritalStatusIsKeptOnReopen() {
        val phone = Phone().start().logIn().run(
            "tap Account; tap My account; tap Personal details; tap Edit; tap actMaritalStatus; pick Single;" +
                "tap Save changes; tap Okay; back; tap Personal details"
        )

        // Going back and reopening must still show the saved status, not the one shown before the
        // edit.
        assertTrue(phone.shows("Single"))
    }

    @Test
    fun aSavedIndustryStaysWhenALaterEditIsCancelled() {
        val phone = Phone().start().logIn().run(
            "tap Account; tap My account; tap Employment details; tap Edit; tap actIndustry; pick Retail;" +
                "tap Save changes; tap Okay; tap Edit; tap Cancel"
        )

        // Cancelling the second edit must leave the industry saved by the first.
        assertTrue(phone.shows("Retail"))
    }

    @Test
    fun aWorkPhoneIsSavedWithTheEmployment() {
        Phone().start().logIn().run(
            "tap Account; tap My account; tap Employment details; tap Edit; tap actIndustry; pick Construction;" +
                "type etWorkNum 0291112222; tap Save changes; tap Okay"
        )

        assertEquals("0291112222", StandIns.lender.customer("10001").getAsJsonObject("employment").get("EmployerPhoneNo").asString)
    }
}
