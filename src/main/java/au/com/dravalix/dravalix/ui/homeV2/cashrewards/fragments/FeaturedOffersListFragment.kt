/*
 * Shows featured offers in a horizontal list that loads one page at a time from PerksViewModel.
 * onViewCreated builds the view model, then the list and its skeleton, then asks for page 1. Every
 * perksState emission reaches onObserverResultChange, which appends the visible offers of each
 * page and hides the skeleton after the first result. The scroll listener reads isLoading and
 * currentPage and bumps the page before fetchData, and reload resets those counters to start again
 * from page 1. setupViewModel must run before setupUI and fetchData, because fetchData reads
 * viewModel.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.CRFeaturedOffersAdapter
import au.com.dravalix.dravalix.core.base.BaseFragment
import au.com.dravalix.dravalix.core.model.cashrewards.FeaturedOffersResponse
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.OfferDetailsActivity
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PaginationScrollListener
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksState
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksVMFactory
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksViewModel

import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

class FeaturedOffersListFragment : BaseFragment(), PerksFragment.IOnObserverResultListener {
    /**
     * True once the skeleton has been replaced by the real list; later pages leave the skeleton
     * alone until reload sets this back to false.
     */
    private var hasSkeletonShowed: Boolean = false
    private lateinit var viewModel: PerksViewModel
    /**
     * Sent with each request as a string, alongside currentPage.
     */
    private var pageSize: Int = 10
    private var skeleton: Skeleton? = null
    var isLastPage: Boolean = false
    var isLoading = false
    var currentPage = 1
    /**
     * Starts equal to currentPage, so loadMoreItems does nothing until a response sets the real
     * page count.
     */
    var totalPages = currentPage

    private lateinit var adapter: CRFeaturedOffersAdapter
    /**
     * The single list given to the adapter; the visible offers of every page are appended to it,
     * and reload empties it.
     */
    private val offers = ArrayList<FeaturedOffersResponse.Offer>()

    companion object {
        private val TAG = "MINE"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_featured_offers_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
        setupUI()
        fetchData()
    }



    private fun setupViewModel() {
        // The provider is keyed to this fragment, not the parent, so requests and results here go
        // through this fragment's own PerksViewModel.
        viewModel = ViewModelProvider(this, PerksVMFactory(activity?.application)).get(
            PerksViewModel::class.java
        )
        // Observing with viewLifecycleOwner ties the observer to the view, so no result arrives
        // after the view is destroyed.
        viewModel.perksState.observe(viewLifecycleOwner) {
            Log.d(TAG, "setupViewModel: called @FeaturedOffersListFragment")
            onObserverResultChange(it)
        }
    }

    private fun setupUI() {
        var context: Context = requireActivity()
        adapter = CRFeaturedOffersAdapter(context) {
            // The click gives a position; the offer at that position opens its details by merchant
            // id.
            var offer: FeaturedOffersResponse.Offer = adapter.currentList[it]
            OfferDetailsActivity.launch(requireActivity(), offer.merchantId.toString())
        }

        // Handed over while still empty; later pages fill this same list object.
        adapter.submitList(offers)

        requireView().findViewById<RecyclerView>(R.id.offer_rv).also { rv ->
            val manager = LinearLayoutManager(rv.context)
            manager.orientation = LinearLayoutManager.HORIZONTAL
            rv.layoutManager = manager
            rv.adapter = adapter
            // Requests the next page when the list is scrolled to its end
            rv.addOnScrollListener(object : PaginationScrollListener(manager) {
                override fun isLastPage(): Boolean {
                    return this@FeaturedOffersListFragment.isLastPage
                }

                override fun isLoading(): Boolean {
                    return this@FeaturedOffersListFragment.isLoading
                }

                override fun loadMoreItems() {
                    // Example: after page 1 reports totalPages 3, scrolling loads page 2 and then
                    // page 3, and at page 3 this check stops further requests.
                    if (currentPage != totalPages) {
                        isLoading = true
                        currentPage++
                        fetchData()
                    }

                }
            })
            // Five placeholder rows cover the list until the first result or an error calls
            // showOriginal.
            skeleton = rv.applySkeleton(R.layout.item_cr_offers_big_skel, itemCount = 5)
            skeleton?.showSkeleton()
        }
    }



    fun fetchData() {
        viewModel.getFeaturedOffers(pageSize.toString(), currentPage.toString())
    }

    fun reload() {
        skeleton?.showSkeleton()
        // Emptied before the request so the first page after a reload replaces the old offers
        // instead of extending them.
        offers?.clear()
        hasSkeletonShowed = false
        // Raised as in loadMoreItems, so the scroll listener holds off while page 1 is fetched
        // again.
        isLoading = true
        pageSize = 10
        currentPage = 1
        totalPages = currentPage
        fetchData()
    }

    override fun onObserverResultChange(perksState: PerksState) {
        if (perksState is PerksState.RenderFeaturedOffers) {
            // Each response refreshes the page count that loadMoreItems compares against.
            totalPages = perksState.featuredOffersResponse.page.totalPages
            for (offer in perksState.featuredOffersResponse.offers) {
                // Offers whose isVisible is false are dropped, so a page may add fewer than
                // pageSize rows.
                if (offer.isVisible) offers?.add(offer)
            }
            // The whole list is redrawn because the list object held by the adapter was changed in
            // place.
            adapter.notifyDataSetChanged()
            isLoading = false
            if (hasSkeletonShowed.not())  {
                skeleton?.showOriginal()
                hasSkeletonShowed = true
            }
        }
        // An error drops the skeleton and steps back the page counter so the page can be asked
        // for again; offers already loaded stay shown.
        if (perksState is PerksState.Error) {
            skeleton?.showOriginal()
            // Only a failed request for page 2 or later steps back; a failure on page 1 or outside
            // a load leaves currentPage as it is.
            if (isLoading && currentPage > 1) currentPage--
            isLoading = false
        }
    }
}
