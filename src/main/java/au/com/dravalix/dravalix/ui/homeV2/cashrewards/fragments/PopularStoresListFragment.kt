/*
 * Shows a horizontal, paged list of popular merchants and opens a merchant's offer details when a
 * row is tapped. Setup goes in a fixed order: view model, then list, then the first request. Each
 * response comes back through the observed perksState and is appended to the merchants list the
 * adapter already holds. Scrolling asks for the next page until currentPage reaches totalPages, a
 * failed page steps the counter back, and reload resets all paging state.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.CRPopularstoresAdapter
import au.com.dravalix.dravalix.core.base.BaseFragment
import au.com.dravalix.dravalix.core.model.cashrewards.PopularMerchantsResponse
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.OfferDetailsActivity
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PaginationScrollListener
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksState
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksVMFactory
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksViewModel
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

class PopularStoresListFragment: BaseFragment(), PerksFragment.IOnObserverResultListener {
    private lateinit var viewModel: PerksViewModel
    /**
     * True once the skeleton has given way to real rows in the current load cycle, so later pages
     * skip showOriginal; reload clears it.
     */
    private var hasSkeletonShowed = false
    private lateinit var adapter: CRPopularstoresAdapter
    private var skeleton: Skeleton? = null
    var isLastPage: Boolean = false
    var isLoading: Boolean = false
    private var pageSize = 10
    var currentPage = 1
    /**
     * Stays 1 until the first response arrives, so the scroll listener cannot ask for page 2
     * before the real page count is known.
     */
    var totalPages = 1

    companion object {
        private const val TAG = "MINE"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_popular_stores_list, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // fetchData needs the lateinit viewModel, and results handled by the observer use the
        // adapter and skeleton built in setupUI.
        setupViewModel()
        setupUI()
        fetchData()
    }
    private fun setupViewModel() {
        // Scoped to this fragment, so its perksState only carries this fragment's own requests;
        // the observer is bound to the view lifecycle.
        viewModel = ViewModelProvider(this, PerksVMFactory(activity?.application)).get(
            PerksViewModel::class.java
        )
        viewModel.perksState.observe(viewLifecycleOwner, Observer {
            onObserverResultChange(it)
        })
    }

    fun reload() {
        skeleton?.showSkeleton()
        merchants.clear()
        hasSkeletonShowed = false
        // Blocks scroll paging while page 1 reloads; with currentPage at 1, an error during reload
        // does not decrement it.
        isLoading = true
        pageSize = 10
        currentPage = 1
        totalPages = 1
        fetchData()
    }

    private fun setupUI() {
        adapter = CRPopularstoresAdapter(requireActivity()) { pos->
            val merchant = adapter.currentList[pos]
            // The merchant id is passed to the details screen as a string.
            OfferDetailsActivity.launch(requireActivity(), merchant.id.toString())
        }
        // The adapter gets this same list object, so pages are shown by mutating merchants and
        // calling notifyDataSetChanged rather than submitting a new list.
        adapter.submitList(merchants)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.offer_rv)
        val layoutManager = LinearLayoutManager(recyclerView.context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(object : PaginationScrollListener(recyclerView.layoutManager as LinearLayoutManager) {
            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            override fun loadMoreItems() {
                // Example: after a response with totalPages 3, scrolling requests page 2 and then
                // page 3, and then stops because currentPage equals totalPages.
                if(currentPage != totalPages){
                    isLoading = true
                    currentPage++
                    fetchData()
                }
            }
        })

        // Five placeholder rows built from the item layout cover the list until the first page or
        // an error arrives.
        skeleton = recyclerView.applySkeleton(R.layout.item_cr_popular_stores, 5)
        skeleton?.showSkeleton()
    }

    fun fetchData(){
        viewModel.getPopularStores(pageSize.toString(),currentPage.toString())
    }


    private var merchants=ArrayList<PopularMerchantsResponse.Merchant>()

    override fun onObserverResultChange(perksState: PerksState) {
        if(perksState is PerksState.RenderPopularStores){
            // Updated from every page, so the paging limit follows the latest response.
            this.totalPages = perksState.popularMerchantsResponse.page.totalPages
            for(merchant in perksState.popularMerchantsResponse.merchants){
                // Hidden merchants are dropped, so a page can add fewer than pageSize rows.
                if(merchant.isVisible){
                    merchants.add(merchant)
                }
            }
            adapter.notifyDataSetChanged()
            isLoading = false
            if(!hasSkeletonShowed){
                skeleton?.showOriginal()
                hasSkeletonShowed = true
            }
        }
        if(perksState is PerksState.Error){
            // Example: if the request for page 3 fails, currentPage goes back to 2, so the next
            // scroll asks for page 3 again.
            if(isLoading && currentPage > 1){
                currentPage--
            }
            isLoading = false
            skeleton?.showOriginal()
        }
    }
}
