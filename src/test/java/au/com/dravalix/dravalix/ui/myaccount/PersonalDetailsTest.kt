package au.com.dravalix.dravalix.ui.myaccount

import au.com.dravalix.dravalix.testing.Phone
import au.com.dravalix.dravalix.testing.StandIns
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Editing personal details from the Account tab. */
@RunWith(RobolectricTestRunner::class)
class PersonalDetailsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun standIns() = StandIns.start()
    }

    @Test
    fun aChangedMaritalStatusIsKeptOnReopen() {
        val phone = Phone().start().logIn().run(
            "tap Account; tap My account; tap Personal details; tap Edit; tap actMaritalStatus; pick Single;" +
                "tap Save changes; tap Okay; back; tap Personal details"
        )

        assertTrue(phone.shows("Single"))
    }
}
