/*
 * Implements the in-store offers tab, which hosts one InfoFragment and relays merchant data to it.
 * onViewCreated creates a new InfoFragment, seeds it with the last stored RenderMerchantById
 * state, and adds it to the container. Later merchant states are both stored here and forwarded to
 * the current child.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseFragment
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksState
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksViewModel

class OfferInStoreFragment(val viewModel: PerksViewModel? = null) : BaseFragment(),
    PerksFragment.IOnObserverResultListener {

    companion object {
        private const val TAG = "MINE"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cr_instore_offer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClicks()
        setupChildFragment()
    }

    /**
     * The merchant usually arrives before this tab is first shown, so the last merchant state is
     * kept and handed to each new InfoFragment.
     */
    private var merchantState: PerksState? = null
    /**
     * The child created by setupChildFragment. Merchant states reach a child only through this
     * reference or through the seeding step.
     */
    private var infoFragment: InfoFragment? = null

    private fun setupChildFragment() {
        val fragment = InfoFragment(viewModel)
        // The child is fed before the add transaction, so its terms and tips buttons work from the
        // first tap.
        merchantState?.let { fragment.onObserverResultChange(it) }
        infoFragment = fragment
        addFragment(fragment)
    }

    private fun addFragment(fragment: Fragment) {
        childFragmentManager?.run {
            beginTransaction().run {
                // The tag is the child class's simple name.
                add(R.id.fragment_container, fragment, fragment.javaClass.simpleName)
                commit()
            }
        }
    }

    private fun setupClicks() {

    }

    /**
     * States other than RenderMerchantById are dropped. A null infoFragment still lets the state
     * be stored for the next child.
     */
    override fun onObserverResultChange(perksState: PerksState) {
        if (perksState is PerksState.RenderMerchantById) {
            merchantState = perksState
            infoFragment?.onObserverResultChange(perksState)
        }
    }
}
