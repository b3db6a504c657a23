/*
 * Backs a three-page transactions pager and passes the constructor values into each fragment's
 * factory. Page count and titles come from TAB_TITLES. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
 * only the visible page reaches the resumed state.
 */
package au.com.dravalix.dravalix.core.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import au.com.dravalix.dravalix.ui.transactions.fragments.ActivitiesFragment
import au.com.dravalix.dravalix.ui.transactions.fragments.ClearedFragment
import au.com.dravalix.dravalix.ui.transactions.fragments.UpcomingFragment

class TransactionsAdapter(
        private val applicationId: String?,
        private val balanceOwing: String?,
        private val clearedPayment: String?,
        private val context: Context,
        fm: FragmentManager
) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Position 0 is activities, position 1 is upcoming with the balance owing, and any other
     * position, in practice 2, is cleared with the cleared payment. This order must match
     * TAB_TITLES.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> ActivitiesFragment.newInstance(applicationId)
            1 -> UpcomingFragment.newInstance(applicationId, balanceOwing)
            else -> ClearedFragment.newInstance(applicationId, clearedPayment)
        }
    }

    override fun getPageTitle(position: Int): CharSequence =
            context.resources.getString(TAB_TITLES[position])

    override fun getCount() = TAB_TITLES.size
}
