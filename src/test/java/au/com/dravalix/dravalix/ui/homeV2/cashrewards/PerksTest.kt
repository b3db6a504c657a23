/*
 * Checks a perks member's Perks tab: the cash back shown, a search that finds nothing, and a
 * rotation while the shop page is open.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards

import au.com.dravalix.dravalix.testing.Phone
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Perks tab of a Freestyle customer who is a perks member. */
@RunWith(RobolectricTestRunner::class)
class PerksTest {

    @Test
    fun aMemberSeesTheCashBackOfTheirPerksTransactions() {
        val phone = Phone().start().logIn().run("tap Perks")

        // "$7.83" needs no escape, because a digit cannot start a Kotlin template name.
        assertTrue(phone.shows("$7.83"))
    }

    @Test
    fun aSearchWithNoResultsShowsTheEmptyView() {
        // "zzz" is a query no offer is expected to match.
        val phone = Phone().start().logIn().run("tap Perks; tap Search; type search_et zzz; tap search_bt")

        assertTrue(phone.shows("No offers found"))
    }

    @Test
    fun theShopPageClosesWhenThePhoneTurns() {
        val phone = Phone().start().logIn().run("tap Perks; tap Fresh week: 8% cash back; tap Shop now; turn")

        // After the turn, the offer's "Shop now" text is showing again, so the shop page has
        // closed.
        assertTrue(phone.shows("Shop now"))
    }
}
