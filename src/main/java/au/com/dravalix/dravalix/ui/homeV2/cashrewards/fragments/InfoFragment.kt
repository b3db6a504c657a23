/*
 * Shows a merchant's info panel with three buttons: terms, cashback rates and cashback tips. Each
 * button toggles its own child fragment inside one shared container. Merchant data comes in
 * through onObserverResultChange, which stores the online item and the state for the buttons to
 * read later. switchFragments replaces the container's content and records the new fragment in
 * visibleFragment. The click handlers check that field to decide whether a second tap on the same
 * button should hide the current panel instead of rebuilding it.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseFragment
import au.com.dravalix.dravalix.core.extension.setColor
import au.com.dravalix.dravalix.core.extension.setDrawableColor
import au.com.dravalix.dravalix.core.model.cashrewards.MerchantResponse
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksState
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksViewModel

class InfoFragment(val viewModel: PerksViewModel? = null) : BaseFragment(),
    PerksFragment.IOnObserverResultListener {

    /**
     * Holds the last RenderMerchantById state and is passed unchanged to CashBackRatesFragment. It
     * stays null until such a state arrives, yet the rates button still opens its panel with null.
     */
    private var perksState: PerksState? = null
    /**
     * Set only by a RenderMerchantById state. The terms and tips buttons read it and do nothing
     * until that state has arrived.
     */
    private lateinit var onlineItem: MerchantResponse.Item

    /**
     * Set by switchFragments. Hiding a panel does not clear this field, so it still names the
     * hidden fragment afterwards.
     */
    private var visibleFragment: Fragment? = null

    companion object {
        private const val TAG = "MINE"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cr_info_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClicks()
    }

    private fun setupClicks() {
        // Tapping terms while the terms panel is visible hides it. A later tap fails the isVisible
        // check and builds a fresh TermsFragment. For example: terms shown, tap tips, and tips
        // replaces terms; tap tips again and tips is hidden.
        requireView().findViewById<AppCompatTextView>(R.id.terms_bt).setOnClickListener {
            visibleFragment?.let {
                if (it.isVisible && visibleFragment is TermsFragment) {
                    Log.d(TAG, "setupClicks: im in?")
                    childFragmentManager.beginTransaction().run {
                        hide(it)
                        commit()
                    }
                    return@setOnClickListener
                }
            }
            // Without merchant data there are no terms to pass, so the tap does nothing.
            if (!::onlineItem.isInitialized) return@setOnClickListener
            val conditionsFragmentFragment =
                TermsFragment(viewModel, onlineItem.specialTermsDisplay)
            switchFragments(conditionsFragmentFragment)
        }

        // This is the same toggle as terms, but it needs no merchant item because it hands over
        // perksState instead.
        requireView().findViewById<AppCompatTextView>(R.id.cash_back_rate_bt).setOnClickListener {
            visibleFragment?.let {
                if (it.isVisible && visibleFragment is CashBackRatesFragment) {
                    childFragmentManager.beginTransaction().run {
                        hide(it)
                        commit()
                    }
                    return@setOnClickListener
                }
            }
            switchFragments(CashBackRatesFragment(viewModel, perksState))
        }

        requireView().findViewById<AppCompatTextView>(R.id.cash_back_tips_bt).setOnClickListener {
            visibleFragment?.let {
                if (it.isVisible && visibleFragment is CashBackTipsFragment) {
                    childFragmentManager.beginTransaction().run {
                        hide(it)
                        commit()
                    }
                    return@setOnClickListener
                }
            }
            // Same guard as the terms button: the tips text comes from onlineItem.
            if (!::onlineItem.isInitialized) return@setOnClickListener
            val cashBackTipsFragment =
                CashBackTipsFragment(viewModel, onlineItem.cashbackGuidelines)
            switchFragments(cashBackTipsFragment)
        }
    }

    private fun updateTextColor(tv: TextView) {
        requireView().findViewById<TextView>(R.id.terms_bt).setColor(R.color.gray)
        requireView().findViewById<TextView>(R.id.terms_bt).setDrawableColor(R.color.gray)
        requireView().findViewById<TextView>(R.id.cash_back_rate_bt).setColor(R.color.gray)
        requireView().findViewById<TextView>(R.id.cash_back_rate_bt).setDrawableColor(R.color.gray)
        requireView().findViewById<TextView>(R.id.cash_back_tips_bt).setColor(R.color.gray)
        requireView().findViewById<TextView>(R.id.cash_back_tips_bt).setDrawableColor(R.color.gray)

        tv.setColor(R.color.darkLime)
        tv.setDrawableColor(R.color.darkLime)
    }

    /**
     * replace removes whatever is in the container, including a hidden panel, so only one panel
     * exists at a time. The tag is the fragment class's simple name.
     */
    private fun switchFragments(fragment: Fragment) {
        childFragmentManager.beginTransaction().run {
            replace(R.id.fragment_container, fragment, fragment.javaClass.simpleName)
            commit()
        }
        visibleFragment = fragment
    }

    /**
     * Only RenderMerchantById is kept, and a newer one overwrites the older. Panels already open
     * keep the data they were built with.
     */
    override fun onObserverResultChange(perksState: PerksState) {
        if (perksState is PerksState.RenderMerchantById) {
            this.onlineItem = perksState.merchantResponse.online
            this.perksState = perksState
        }
    }
}
