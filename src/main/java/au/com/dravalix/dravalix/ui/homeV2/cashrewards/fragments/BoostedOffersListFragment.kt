/*
 * Shows a horizontal list of boosted offers in ActivePerksFragment's boosted container, with a
 * skeleton placeholder until the first result. onViewCreated gets its own PerksViewModel, builds
 * the adapter and skeleton, then requests increased cashback perks. Results arrive as PerksState
 * through onObserverResultChange, and the visible offers are appended to offers. reload, called by
 * the parent's swipe refresh, clears the list, shows the skeleton again and repeats the request.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.CRBoostedOffersAdapter
import au.com.dravalix.dravalix.core.base.BaseFragment
import au.com.dravalix.dravalix.core.model.cashrewards.IncreasedCashbackPerksResponse
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.OfferDetailsActivity
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksState
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksVMFactory
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksViewModel

import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

class BoostedOffersListFragment : BaseFragment(), PerksFragment.IOnObserverResultListener {

    private var isLoading = false
    /**
     * True once the skeleton has been swapped for the real list after a load; reload clears it so
     * the next result swaps it again.
     */
    private var hasSkeletonShowed = false
    private var isLastPage: Boolean = false
    private var pageSize: Int = 10
    private var currentPage: Int = 1
    private var totalPages: Int = 1
    private lateinit var viewModel: PerksViewModel
    /**
     * Handed to the adapter in setupUI; later results are appended here and the adapter is
     * notified, rather than a new list being submitted.
     */
    private var offers: ArrayList<IncreasedCashbackPerksResponse.Offer> = arrayListOf()
    private lateinit var adapter: CRBoostedOffersAdapter
    private var skeleton: Skeleton? = null

    companion object{
        private const val TAG = "MINE"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_boosted_offers_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
        setupUI()
        fetchData()
    }

    private fun setupViewModel() {
        // The owner is this fragment, so this perksState is separate from the parent's, and only
        // requests made here reach this observer.
        viewModel = ViewModelProvider(this, PerksVMFactory(activity?.application)).get(PerksViewModel::class.java)

        viewModel.perksState.observe(viewLifecycleOwner) {
            onObserverResultChange(it)
        }
    }

    private fun fetchData(){
        viewModel.getIncreasedCashbackPerks()
    }

    private fun setupUI(){
        adapter =  CRBoostedOffersAdapter(requireActivity()) {
            val offer = adapter.currentList[it]
            OfferDetailsActivity.launch(requireActivity(), offer.merchantId.toString())
        }
        adapter.submitList(offers)
        requireView().findViewById<RecyclerView>(R.id.offer_rv).apply {
            layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL}
            adapter = this@BoostedOffersListFragment.adapter
        }

        // Covers the list with five item_cr_offers_big_skel placeholders, shown before the first
        // fetch returns.
        skeleton = requireView().findViewById<RecyclerView>(R.id.offer_rv).applySkeleton(R.layout.item_cr_offers_big_skel,5)
        skeleton?.showSkeleton()
    }

    fun reload(){
        skeleton?.showSkeleton()
        // Cleared first because results are appended; without this, a refresh would show the old
        // offers followed by the new ones.
        offers.clear()
        hasSkeletonShowed = false
        isLoading = true
        pageSize = 10
        currentPage = 1
        totalPages = 1
        fetchData()
    }


    override fun onObserverResultChange(perksState: PerksState) {
        when(perksState){
            is PerksState.RenderBoosterOffer -> {
                perksState.increasedCashbackPerksResponse.offers.forEach {
                    // Only visible offers are kept: a response of three offers with one hidden
                    // adds two.
                    if(it.isVisible) offers.add(it)
                }

                adapter.notifyDataSetChanged()
                isLoading = false
                if(!hasSkeletonShowed){
                    skeleton?.showOriginal()
                    hasSkeletonShowed = true
                }
            }
        }

        when(perksState) {
            is PerksState.Error -> {
                // An error also removes the placeholder, so the list shows the offers it already
                // holds instead of a skeleton that never goes away.
                skeleton?.showOriginal()
            }
            else -> {
                // ignore the rest of the cases
            }
        }
    }

}
