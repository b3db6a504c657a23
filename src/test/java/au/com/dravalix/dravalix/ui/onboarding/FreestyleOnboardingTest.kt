package au.com.dravalix.dravalix.ui.onboarding

import au.com.dravalix.dravalix.testing.Phone
import au.com.dravalix.dravalix.testing.StandIns
import au.com.dravalix.stubs.lender.LenderServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The Freestyle walkthrough, for a Freestyle customer logging in for the first time. */
@RunWith(RobolectricTestRunner::class)
class FreestyleOnboardingTest {

    @Test
    fun theWalkthroughShowsOnTheFirstLogIn() {
        val seed = LenderServer.loadSeed()
        // A loginCount of 0 marks the first log-in.
        seed.getAsJsonObject("customers").getAsJsonObject("10001").addProperty("loginCount", 0)
        val file = File.createTempFile("lender-seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }
        // reset reads the seed from the file named by this property.
        System.setProperty(LenderServer.SEED_PROPERTY, file.path)
        try {
            StandIns.lender.reset()
        } finally {
            // Clearing the property in finally, even if reset throws, makes later resets go back
            // to the usual seed.
            System.clearProperty(LenderServer.SEED_PROPERTY)
        }

        val phone = Phone().start().logIn()

        assertTrue(phone.screen is FreestyleOnboardingActivity)
    }
}
