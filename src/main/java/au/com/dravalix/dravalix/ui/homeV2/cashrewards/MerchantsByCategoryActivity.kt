/*
 * Shows the merchants of one category in a two-column grid that loads page by page. onCreate sets
 * up the view model, the UI and the clicks, then requests page currentPage. Each response reaches
 * renderResponse through the perksState observer, which keeps the visible online and offline items
 * of that page. loadList then appends the list picked by typeList to containerList, the list the
 * adapter holds. The scroll listener raises isLoading and currentPage before each further fetch,
 * and loadList or an Error state clears isLoading.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.CRGridCategoryListAdapter
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.model.cashrewards.MerchantsResponse

import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.google.android.material.tabs.TabLayout

class MerchantsByCategoryActivity : BaseActivity() {

    internal var isLoading = false
    internal var isLastPage = false
    /**
     * Taken from each response's page data, and loadMoreItems stops once currentPage equals it.
     */
    internal var totalPages = 0
    /**
     * Pages are counted from 1, and the value goes out as a string with each request.
     */
    internal var currentPage = 1
    /**
     * Lets loadList reveal the real list only once, on the first loaded page.
     */
    private var hasSkeletonShowed = false
    private var skeleton: Skeleton? = null
    private lateinit var viewModel: PerksViewModel
    private val adapter = CRGridCategoryListAdapter(this)
    private var typeList = TypeList.ONLINE
    private val offlineList = ArrayList<MerchantsResponse.Item>()
    private val onlineList = ArrayList<MerchantsResponse.Item>()
    /**
     * The list the adapter was given. It is changed in place, the adapter is told through
     * notifyDataSetChanged, and it keeps the items of every loaded page.
     */
    private val containerList = ArrayList<MerchantsResponse.Item>()
    private var pageSize = 10

    companion object {
        private const val EXTRA_CATEGORY_ID = "extra_category_id"
        private const val EXTRA_CATEGORY_TITLE = "extra_category_title"

        fun launch(activity: Activity, categoryId: String, title: String? = null) {
            val intent = Intent(activity, MerchantsByCategoryActivity::class.java)
            intent.putExtra(EXTRA_CATEGORY_ID, categoryId)
            intent.putExtra(EXTRA_CATEGORY_TITLE, title)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cr_merchants_by_category_list)
        // The observer is in place before fetchData asks for the first page.
        setupViewModel()
        setupUI()
        setupClicks()
        if (intent.hasExtra(EXTRA_CATEGORY_TITLE))
            findViewById<AppCompatTextView>(R.id.title_tv).text = intent.getStringExtra(EXTRA_CATEGORY_TITLE)
        fetchData()
    }

    internal fun fetchData() {
        // Without a category id no request is made, and the skeleton stays on screen.
        if (intent.hasExtra(EXTRA_CATEGORY_ID)) {
            val id = intent.getStringExtra(EXTRA_CATEGORY_ID)
            // Only the newest page stays in these two lists, while containerList keeps the earlier
            // ones, so loadList can append. For example, 10 visible online items on page 1 fill
            // containerList to 10, and a page 2 with 8 leaves onlineList at 8 and containerList at
            // 18.
            offlineList.clear()
            onlineList.clear()
            viewModel.getMerchantsByCategory(id, pageSize.toString(), currentPage.toString())
        }
    }

    private fun setupClicks() {
        findViewById<AppCompatImageButton>(R.id.close_bt).setOnClickListener {
            onBackPressed()
        }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this, PerksVMFactory(application)).get(PerksViewModel::class.java)
        viewModel.perksState.observe(this) { renderResponse(it) }
    }

    private fun setupUI() {
        adapter.submitList(containerList)

        // The position indexes adapter.currentList, and that item's id is passed as a string to
        // OfferDetailsActivity.
        adapter.onItemSelectListener = { position ->
            val id = adapter.currentList[position].id.toString()
            OfferDetailsActivity.launch(this, id)
        }

        findViewById<RecyclerView>(R.id.rvList).apply {
            this.layoutManager = GridLayoutManager(this.context, 2)
            this.adapter = this@MerchantsByCategoryActivity.adapter
            this.addItemDecoration(CRGridCategoryListAdapter.RecyclerItemDecoration(2, 10))
            // The cast holds because GridLayoutManager extends LinearLayoutManager.
            addOnScrollListener(object : PaginationScrollListener(this.layoutManager as LinearLayoutManager) {
                override fun isLastPage(): Boolean {
                    return isLastPage
                }

                override fun isLoading(): Boolean {
                    return isLoading
                }

                override fun loadMoreItems() {
                    // For example, with totalPages 3 and currentPage 3, nothing more is fetched.
                    if (currentPage != totalPages) {
                        // isLoading stays true until loadList or an error resets it, so scrolling
                        // does not trigger another fetch meanwhile.
                        isLoading = true
                        currentPage++
                        fetchData()
                    }
                }
            })
        }

        findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    0 -> {
                        containerList.clear()
                        containerList.addAll(onlineList)
                    }
                }
                loadList()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) { }
            override fun onTabReselected(tab: TabLayout.Tab?) { }

        })

        findViewById<RecyclerView>(R.id.rvList).let {
            // Ten placeholder rows stay on screen until loadList or an empty result calls
            // showOriginal.
            skeleton = it.applySkeleton(R.layout.item_cr_merchants_list_skel, 10)
            skeleton?.showSkeleton()
        }
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).let {
            // Pull-to-refresh is switched off, so a swipe on this layout never starts a refresh.
            it.isEnabled = false
            it.isRefreshing = false
        }
    }

    private fun renderResponse(state: PerksState) {
        when (state) {
            is PerksState.RenderMerchantsByCategory -> {
                // Each page's response overwrites totalPages.
                totalPages = state.merchantsResponse.page.totalPages

                // Only items with isVisible set are kept, from both the offline and the online
                // lists.
                state.merchantsResponse.offline.onEach { if (it.isVisible) offlineList.add(it) }
                state.merchantsResponse.online.onEach { if (it.isVisible) onlineList.add(it) }

                // A zero total shows the no_offers view and drops the skeleton without touching
                // the list.
                if (state.merchantsResponse.page.totalItemsCount == 0) {
                    findViewById<LinearLayout>(R.id.no_offers).visibility = View.VISIBLE
                    skeleton?.showOriginal()
                } else {
                    findViewById<LinearLayout>(R.id.no_offers).visibility = View.GONE
                    loadList()
                }
            }
            is PerksState.Error -> {
                // Only a failed paging fetch rolls back the page. An error on the first page
                // leaves currentPage at 1, because isLoading is still false then.
                if (isLoading) {
                    currentPage -= 1
                    isLoading = false
                }
            }
        }
    }

    private fun loadList() {
        if (!hasSkeletonShowed) {
            skeleton?.showOriginal()
            hasSkeletonShowed = true
        }
        // Appends the list chosen by typeList, which starts as ONLINE.
        when (typeList) {
            TypeList.ONLINE  -> containerList.addAll(onlineList)
            TypeList.OFFLINE -> containerList.addAll(offlineList)
        }

        // Resetting isLoading here lets the scroll listener ask for the next page.
        isLoading = false
        adapter.notifyDataSetChanged()
    }

    private enum class TypeList {
        ONLINE, OFFLINE
    }
}
