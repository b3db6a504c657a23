/*
 * Shows in-store perks in a horizontal list, replacing the whole list with each result.
 * onViewCreated builds the adapter and a five-row skeleton before asking the view model for perks.
 * reload shows the skeleton again and repeats the request. onObserverResultChange hides the
 * skeleton on either a result or an error, so it is the only place the placeholder goes away.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.CRInStorePerksAdapter
import au.com.dravalix.dravalix.core.base.BaseFragment
import au.com.dravalix.dravalix.core.model.cashrewards.InStorePerksResponse
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.OfferDetailsActivity
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksState
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksVMFactory
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksViewModel

import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

/**
 * The view model comes from the caller, or is the parent fragment's when the system rebuilds this
 * one, and no observer is registered here, so results arrive only when onObserverResultChange is
 * called from outside.
 */
class InStorePerksListFragment(
    private val givenViewModel: PerksViewModel? = null
) : BaseFragment(), PerksFragment.IOnObserverResultListener {
    /**
     * Lazy, so the lookup happens only on first use in onViewCreated; without a given view model
     * this needs a parent fragment, or requireParentFragment throws.
     */
    val viewModel: PerksViewModel by lazy {
        givenViewModel ?: ViewModelProvider(requireParentFragment(), PerksVMFactory(activity?.application))[PerksViewModel::class.java]
    }
    private var skeleton: Skeleton? = null
    private lateinit var adapter: CRInStorePerksAdapter

    companion object {
        private val TAG = "MINE"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_instore_offers_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        // Runs after setupUI because adapter is lateinit, and a result handled before setupUI
        // would throw on the uninitialized adapter.
        viewModel.getInStorePerks()
    }


    fun reload() {
        skeleton?.showSkeleton()
        viewModel.getInStorePerks()
    }

    private fun setupUI() {
        var context: Context = requireActivity()
        // The click gives a position; the perk at that position opens its details by merchant id.
        adapter = CRInStorePerksAdapter(context) {
            var perk: InStorePerksResponse.InstorePerk =
                adapter.currentList[it]
            OfferDetailsActivity.launch(requireActivity(), perk.merchantId.toString())
        }
        requireView().findViewById<RecyclerView>(R.id.offer_rv).also { rv ->
            val manager = LinearLayoutManager(rv.context)
            manager.orientation = LinearLayoutManager.HORIZONTAL
            rv.layoutManager = manager
            rv.adapter = adapter
            skeleton = rv.applySkeleton(R.layout.item_cr_instore_perks_skel, itemCount = 5)
            skeleton?.showSkeleton()
        }
    }

    override fun onObserverResultChange(perksState: PerksState) {
        if (perksState is PerksState.RenderInStorePerks) {
            // No page number is sent with the request, and each result replaces the whole list.
            adapter.submitList(perksState.inStorePerksResponse.instorePerks)
            skeleton?.showOriginal()
        }
        if (perksState is PerksState.Error) {
            // On error the skeleton is removed and the list submitted last stays in place.
            skeleton?.showOriginal()
        }
    }
}
