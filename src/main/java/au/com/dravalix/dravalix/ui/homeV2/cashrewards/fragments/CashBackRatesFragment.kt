/*
 * Fills a list with one row per online tier of the merchant in the PerksState handed to the
 * constructor, each row showing the tier's name and display rate. Any other state, or none, leaves
 * the list empty.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseFragment
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksState
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksViewModel

class CashBackRatesFragment(
    val viewModel: PerksViewModel? = null,
    val perksState: PerksState? = null) : BaseFragment() {

    companion object {
        private const val TAG = "MINE"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cr_cashback_rates_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClicks()
        // Clears whatever children the container already holds so only the rows added below
        // remain.
        view.findViewById<LinearLayout>(R.id.container).removeAllViews()
        if(perksState is PerksState.RenderMerchantById) {
            val tiers = perksState.merchantResponse.online.merchantTiers
            tiers.forEachIndexed { index, it ->
                val container =
                    LayoutInflater.from(context).inflate(R.layout.layout_cr_credit_back_rates_item, null)

                container.findViewById<AppCompatTextView>(R.id.label_tv).text = it.name.toString()
                container.findViewById<AppCompatTextView>(R.id.percent_tv).text =
                    it.commissionValueDisplay.toString()
                view.findViewById<LinearLayout>(R.id.container).addView(container)
                // The last row has no separator line
                if(index == tiers.size - 1) {
                    container.findViewById<View>(R.id.underline).visibility = View.GONE
                }
            }
        }

    }

    private fun setupClicks() {

    }
}
