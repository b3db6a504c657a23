/*
 * Serves a fixed list of already created fragments to a FragmentPagerAdapter and passes app events
 * on to them. Payment readiness and EML actions go to every fragment that implements the matching
 * listener. The index lookups let callers find the page holding a given loan or the freestyle
 * page.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.home_generic

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import au.com.dravalix.dravalix.core.data.EmlAction
import au.com.dravalix.dravalix.core.data.EmlListener
import au.com.dravalix.dravalix.ui.homeV2.home.LoanContainer
import au.com.dravalix.dravalix.ui.homeV2.home.freestyleV2.FreestyleV2Fragment
import au.com.dravalix.dravalix.ui.homeV2.repay.RepaymentListener

class HomeViewPagerAdapter(
    fm: FragmentManager,
    behavior: Int,
    private val fragmentList: List<Fragment>
) :
    FragmentPagerAdapter(fm, behavior) {
    override fun getCount(): Int = fragmentList.size

    /**
     * Returns the same instance on each call. The list is never changed here, so positions stay
     * stable.
     */
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    /**
     * Titles are zero-based: position 0 gives "Page 0".
     */
    override fun getPageTitle(position: Int): String = "Page $position"

    fun onPaymentReady(paymentReady: Boolean) {
        for (fragment in fragmentList) {
            if (fragment is RepaymentListener) {
                (fragment).onRepaymentReady(paymentReady)
            }
        }
    }

    fun onEmlAction(emlAction: EmlAction) {
        for (fragment in fragmentList) {
            if (fragment is EmlListener) {
                (fragment).onEmlAction(emlAction)
            }
        }
    }

    /**
     * Returns the position of the first LoanContainer whose loan id equals the argument, or null
     * if none matches. A null argument matches a container whose id is also null.
     */
    fun getIndex(applicationId: String?): Int? {
        for ((index, fragment) in fragmentList.withIndex()) {
            if (fragment is LoanContainer && fragment.getLoanId() == applicationId) {
                return index
            }
        }
        return null
    }

    /**
     * Returns the position of the first FreestyleV2Fragment, or null if the list holds none.
     */
    fun getFreestyleIndex(): Int? {
        for ((index, fragment) in fragmentList.withIndex()) {
            if (fragment is FreestyleV2Fragment) {
                return index
            }
        }
        return null
    }
}
