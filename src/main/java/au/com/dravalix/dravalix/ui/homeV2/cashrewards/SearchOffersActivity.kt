/*
 * Runs a paged offer search: a submitted query resets paging and asks PerksViewModel for page 1,
 * and a scroll listener asks for each later page. Results come back through the observed
 * perksState and are appended to one shared list that backs the RecyclerView. currentPage,
 * totalPages, isLoading and query are shared by the scroll listener, doSearch, fetchData and
 * renderResult. A skeleton covers the list until the first result or error of each search arrives.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.CRSearchOffersAdapter
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.model.cashrewards.SearchOffersResponse
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

class SearchOffersActivity : BaseActivity() {

    private lateinit var adapter: CRSearchOffersAdapter
    /**
     * False after each new search, so that only the first result of that search swaps the skeleton
     * for the real list.
     */
    private var hasSkeletonShowed = false
    var isLastPage: Boolean = false
    /**
     * Set when a further page is requested and cleared when a result or error arrives; the scroll
     * listener reads it so it does not send overlapping page requests.
     */
    var isLoading: Boolean = false
    private var skeleton: Skeleton? = null
    /**
     * Taken from each response; it is 0 after a reset, and a response with 0 means the search
     * found nothing.
     */
    var totalPages: Int = 0

    private lateinit var viewModel: PerksViewModel
    private var pageSize = 10
    var currentPage: Int = 1
    /**
     * This same list instance is given to the adapter and then changed in place, so each change is
     * followed by notifyDataSetChanged.
     */
    private var offers = ArrayList<SearchOffersResponse.Item>()
    /**
     * Saved when a search starts, so later pages use that text even if the field is edited
     * afterwards.
     */
    private var query = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_offers)
        // Must come before setupUI, because every fetch goes through the lateinit viewModel.
        setupViewModel()
        setupUI()
        setupClicks()
    }

    private fun setupClicks() {
        findViewById<AppCompatImageButton>(R.id.close_bt).setOnClickListener {
            onBackPressed()
        }

        findViewById<AppCompatImageButton>(R.id.search_bt).setOnClickListener {
            doSearch()
        }
    }

    private fun setupUI() {
        adapter = CRSearchOffersAdapter(this) {
            var offer = adapter.currentList.get(it)
            // The callback receives a list position; the online offer's id is used when present,
            // otherwise the offline one.
            OfferDetailsActivity.launch(this, (offer.online?.id ?: offer.offline.id).toString())
        }

        adapter.submitList(offers)
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            this.adapter = this@SearchOffersActivity.adapter
            layoutManager = LinearLayoutManager(this.context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            addOnScrollListener(object : PaginationScrollListener(layoutManager as LinearLayoutManager) {
                override fun isLastPage(): Boolean {
                    return isLastPage
                }

                override fun isLoading(): Boolean {
                    return isLoading
                }

                override fun loadMoreItems() {
                    // Stops at the last known page; for example, with totalPages 3 and currentPage
                    // 3, no request is made.
                    if (currentPage == totalPages) return
                    // isLoading is set before the page number is raised, so an Error can tell that
                    // a page request failed and undo the increment.
                    isLoading = true
                    currentPage += 1
                    fetchData()
                }
            })
        }

        findViewById<AppCompatEditText>(R.id.search_et)
                .setOnEditorActionListener { _, actionId, _ ->
                    when (actionId) {
                        EditorInfo.IME_ACTION_SEARCH -> doSearch()
                    }
                    // Returns true for every editor action, so the field consumes all of them, not
                    // only search.
                    true
                }

        findViewById<RecyclerView>(R.id.recyclerview).also {
            // Covers the list with 5 placeholder rows while results load.
            skeleton = it.applySkeleton(R.layout.item_cr_searh_result_skel, 5)
        }
    }

    private fun doSearch() {
        // An empty field does nothing and leaves the previous results on screen.
        if (findViewById<AppCompatEditText>(R.id.search_et).text!!.isEmpty()) return
        hasSkeletonShowed = false
        findViewById<AppCompatEditText>(R.id.search_et).clearFocus()
        findViewById<LinearLayout>(R.id.no_offers).hide()
        findViewById<AppCompatTextView>(R.id.result_count_tv).hide()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findViewById<AppCompatEditText>(R.id.search_et).windowToken, 0)
        // Clears the old results before the new query is fetched, so new items are not appended
        // after them.
        resetPaging()
        query = findViewById<AppCompatEditText>(R.id.search_et).text.toString()
        fetchData()
        skeleton?.showSkeleton()
    }

    private fun resetPaging() {
        offers.clear()
        currentPage = 1
        totalPages = 0
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this, PerksVMFactory(application)).get(PerksViewModel::class.java).also {
            it.perksState.observe(this) { state ->
                renderResult(state)
            }
        }
    }

    companion object {
        private const val TAG = "MINE"
    }

    private fun renderResult(perksState: PerksState) {
        Log.d(TAG, "renderResult: what is perskstate? $perksState")
        when (perksState) {
            is PerksState.RenderSearchResult -> {

                // Later pages of the same search skip this step, because the skeleton is already
                // hidden.
                if (!hasSkeletonShowed) {
                    skeleton?.showOriginal()
                    hasSkeletonShowed = true
                }
                // Each page's items are appended, and totalPages is overwritten with the value
                // from the latest response.
                totalPages = perksState.searchResultResponse.page.totalPages
                offers.addAll(perksState.searchResultResponse.items)
                adapter.notifyDataSetChanged()
                isLoading = false

                if (totalPages == 0) {
                    findViewById<LinearLayout>(R.id.no_offers).show()
                    findViewById<AppCompatTextView>(R.id.no_found_query).text = getString(R.string.no_offers_with_text, findViewById<AppCompatEditText>(R.id.search_et).text)
                    skeleton?.showOriginal()
                } else {
                    // Shows the total count for the whole search, not the number of items on this
                    // page.
                    val itemCount = perksState.searchResultResponse.page.totalItemsCount
                    findViewById<AppCompatTextView>(R.id.result_count_tv).text = getString(R.string.results_for_with_text, itemCount.toString(), findViewById<AppCompatEditText>(R.id.search_et).text)
                    findViewById<AppCompatTextView>(R.id.result_count_tv).show()
                }
            }
            is PerksState.Error -> {
                skeleton?.showOriginal()
                // A failed later page undoes its increment, so the next scroll asks for it again;
                // for example, if page 3 fails, currentPage goes back to 2. A failed first search
                // has isLoading false and leaves the page as it is.
                if (isLoading) {
                    currentPage -= 1
                    isLoading = false
                }
            }
        }
    }

    fun fetchData() {
        // The page size and the 1-based page number are sent as strings along with the saved
        // query.
        viewModel.searchOffers(pageSize.toString(), currentPage.toString(), query)
    }
}
