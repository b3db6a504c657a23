/*
 * Shows a paged list of offer search results and keeps only the items that have at least one
 * offline offer. onCreate builds the PerksViewModel first, then the list and its scroll listener,
 * then asks for page 1. Each result flows from perksState into renderResult, which appends to
 * offers and updates the paging state. currentPage, totalPages and isLoading are shared by the
 * scroll listener, the post-layout check in renderResult and the error path. Each further page
 * raises currentPage before fetchData is called.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.CROffersNearbyAdapter
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.model.cashrewards.SearchOffersResponse

/**
 * Lists the merchants that also have an in-store offer, page by page, from the offer search with
 * no query. Tapping one opens its offer details.
 */
class NearbyOffersActivity : BaseActivity() {

    private lateinit var viewModel: PerksViewModel
    private lateinit var adapter: CROffersNearbyAdapter
    /**
     * This is the one list the adapter shows. It is given to submitList once and then grown in
     * place, so changes are signalled with notifyDataSetChanged.
     */
    private val offers = ArrayList<SearchOffersResponse.Item>()
    /**
     * isLoading is true from a further-page request until its result or error arrives, and blocks
     * a second request in the meantime. The first load does not set it.
     */
    private var isLoading = false
    private var currentPage = 1
    /**
     * totalPages is 0 until the first result, so isLastPage reads true before then and scrolling
     * cannot start a request.
     */
    private var totalPages = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nearby_offers)
        // The view model must exist before fetchData runs below.
        setupViewModel()
        setupUi()
        fetchData()
    }

    private fun setupUi() {
        findViewById<AppCompatImageButton>(R.id.close_bt).setOnClickListener { onBackPressed() }

        // The callback gets a position. The item's online offer id is used when that block is
        // present, and the offline one otherwise.
        adapter = CROffersNearbyAdapter(this) {
            val item = adapter.currentList[it]
            OfferDetailsActivity.launch(this, item.online?.id ?: item.offline.id)
        }
        adapter.submitList(offers)
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            adapter = this@NearbyOffersActivity.adapter
            layoutManager = LinearLayoutManager(context)
            // layoutManager is set just above, so the cast to LinearLayoutManager holds.
            addOnScrollListener(object : PaginationScrollListener(layoutManager as LinearLayoutManager) {
                override fun isLastPage(): Boolean = currentPage >= totalPages

                override fun isLoading(): Boolean = isLoading

                // isLoading is set before the request, so scroll events that arrive meanwhile do
                // nothing.
                override fun loadMoreItems() {
                    isLoading = true
                    currentPage++
                    fetchData()
                }
            })
        }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this, PerksVMFactory(application))[PerksViewModel::class.java]
        viewModel.perksState.observe(this) { renderResult(it) }
    }

    private fun renderResult(perksState: PerksState) {
        when (perksState) {
            is PerksState.Loading -> if (offers.isEmpty()) dialog.startLoadingDialog()
            is PerksState.RenderSearchResult -> {
                dialog.dismissDialog()
                isLoading = false
                totalPages = perksState.searchResultResponse.page.totalPages
                // Gson leaves a missing offline block null, so the check is kept.
                @Suppress("SENSELESS_COMPARISON")
                offers.addAll(perksState.searchResultResponse.items.filter {
                    // Only items with an offline block and an offerCount above zero are kept. A
                    // page where no item qualifies adds nothing, but paging still moves on.
                    it.offline != null && it.offline.offerCount > 0
                })
                adapter.notifyDataSetChanged()
                val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
                // After layout, if the list cannot scroll further and pages remain, the next page
                // is fetched at once, since the scroll listener would never fire. For example, if
                // page 1 of 3 keeps two items that fit on screen, currentPage becomes 2 and page 2
                // is requested.
                recyclerView.post {
                    if (!isLoading && currentPage < totalPages && !recyclerView.canScrollVertically(1)) {
                        isLoading = true
                        currentPage++
                        fetchData()
                    }
                }
                val noOffers = findViewById<LinearLayout>(R.id.no_offers)
                // The empty view shows only when no item has been kept and no page is left. While
                // pages remain it stays hidden, since more items may come.
                if (offers.isEmpty() && currentPage >= totalPages) noOffers.show() else noOffers.hide()
            }
            is PerksState.Error -> {
                dialog.dismissDialog()
                // A failed further page is rolled back so the same page is asked for again next
                // time. A failed first page leaves currentPage at 1.
                if (isLoading) currentPage--
                isLoading = false
                // Items already loaded stay on screen after an error; the empty view shows only if
                // none were kept.
                if (offers.isEmpty()) findViewById<LinearLayout>(R.id.no_offers).show()
            }
            else -> Unit
        }
    }

    private fun fetchData() {
        // The page size and page number are sent as strings, together with an empty query string.
        viewModel.searchOffers(PAGE_SIZE.toString(), currentPage.toString(), "")
    }

    companion object {
        /**
         * This is the number of items asked for per page; fewer may be kept after the offline
         * filter.
         */
        private const val PAGE_SIZE = 20
    }
}
