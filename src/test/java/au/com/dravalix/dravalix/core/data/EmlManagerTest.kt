/*
 * Follows a card request from EmlManager into the SDK's DipActivity. The test stores an app token
 * and a customer, then waits until initAuthToken's test observer has completed. It then asks
 * EmlManager to show the card and builds the screen that call started. Finally it compares the
 * shown number with the one StandIns.cardIssuer holds for the account.
 */
package au.com.dravalix.dravalix.core.data

import android.app.Activity
import android.view.View
import android.widget.TextView
import au.com.dravalix.dravalix.AppStartTest.Companion.awaitMain
import au.com.dravalix.dravalix.AppStartTest.Companion.nextScreen
import au.com.dravalix.dravalix.core.model.CustomerDetails
import au.com.dravalix.dravalix.testing.StandIns
import com.evvemex.sdk.DipActivity
import com.evvemex.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The card SDK, reached through [EmlManager], against the card issuer's stand-in. */
@RunWith(RobolectricTestRunner::class)
class EmlManagerTest {

    @Test
    fun theCardDetailsScreenShowsTheCardThatTheIssuerSentEncrypted() {
        SharedPrefManager.getInstance().appToken = "app-token"
        SharedPrefManager.getInstance().userDetails = CustomerDetails(customerId = "10001")
        // initAuthToken needs both values stored above. test() subscribes and records completion,
        // so the wait can poll completions().
        val signedIn = EmlManager.instance.initAuthToken().test()
        awaitMain("the card session") { signedIn.takeIf { it.completions() > 0 } }
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()

        // A plain Activity and a bare View are enough as the caller.
        EmlManager.instance.showCardDetails(activity = home, companyId = 1, accountId = "EXT-20001", view = View(home))
        val details = Robolectric.buildActivity(DipActivity::class.java, nextScreen()).setup().get()

        val shown = awaitMain("the card number") {
            details.findViewById<TextView>(R.id.cardNumberValue).text.toString().takeIf { it.isNotBlank() }
        }
        // Spaces in the shown number are dropped before comparing.
        assertEquals(StandIns.cardIssuer.cardNumber("EXT-20001"), shown.replace(" ", ""))
    }
}
