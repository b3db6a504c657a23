/*
 * Provides a two-tab pager of payment fragments. Position 0 builds UpcomingPaymentsFragment from
 * applicationId and balanceOwing, and every other position builds ClearedPaymentsFragment from
 * applicationId and clearedPayment. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible
 * page is resumed.
 */
package au.com.dravalix.dravalix.core.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.ui.payment_schedule.fragments.ClearedPaymentsFragment
import au.com.dravalix.dravalix.ui.payment_schedule.fragments.UpcomingPaymentsFragment

/**
 * The order must match getItem, with index 0 as the upcoming tab and index 1 as the cleared tab.
 */
private val PAYMENT_TAB_TITLES = arrayOf(
    R.string.label_upcoming,
    R.string.cleared
)

class PaymentsScheduleAdapter(
    private val applicationId: String?,
    private val balanceOwing: String?,
    private val clearedPayment: String?,
    private val context: Context, fm: FragmentManager
) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    // Any position other than 0 produces the cleared-payments page.
    override fun getItem(position: Int): Fragment {
        // getItem is called to instantiate the fragment for the given page.
        return if (position == 0) UpcomingPaymentsFragment.newInstance(
            applicationId,
            balanceOwing
        ) else ClearedPaymentsFragment.newInstance(
            applicationId,
            clearedPayment
        )
    }

    // The position must be 0 or 1, since any other index is out of range for PAYMENT_TAB_TITLES.
    override fun getPageTitle(position: Int): CharSequence {
        return context.resources.getString(PAYMENT_TAB_TITLES[position])
    }

    // The count comes from PAYMENT_TAB_TITLES so titles and pages stay aligned.
    override fun getCount(): Int {
        // Show 2 total pages.
        return PAYMENT_TAB_TITLES.size
    }
}
