/*
 * Shows an application's account-activity transactions as a paged list, with swipe-to-refresh, an
 * empty state and a skeleton placeholder while loading. The view model comes from the host
 * activity and is built from the application id in the arguments. Its accountActivityState feeds
 * renderFetchState, which switches the ViewFlipper between the list and the empty children. Page 1
 * is requested from onActivityCreated and from onRefresh, and the scroll listener asks for each
 * further page. currentPage, totalPages and isLoading carry the paging state between those
 * requests and the results that come back.
 */
package au.com.dravalix.dravalix.ui.transactions.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.AccountActivityAdapter
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.transactions.Page
import au.com.dravalix.dravalix.core.model.transactions.Transaction
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PaginationScrollListener
import au.com.dravalix.dravalix.ui.transactions.TransactionsState
import au.com.dravalix.dravalix.ui.transactions.TransactionsVMFactory
import au.com.dravalix.dravalix.ui.transactions.TransactionsViewModel
import com.airbnb.lottie.LottieAnimationView
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

/**
 * First page number; renderData also compares against it to decide whether to replace the list or
 * append to it.
 */
private const val INITIAL_VALUE = 1
/**
 * Argument key written by newInstance and read in setupViewModel to build the view model factory.
 */
private const val EXTRA_APPLICATION_ID = "extra_application_id"

class ActivitiesFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    private var viewModel: TransactionsViewModel? = null
    private lateinit var accountActivityAdapter: AccountActivityAdapter
    private var skeleton: Skeleton? = null

    /**
     * Page most recently requested; moved forward in loadMoreItems and moved back when that
     * request fails or comes back empty.
     */
    private var currentPage = INITIAL_VALUE
    /**
     * Page count from the last result; it is null until the first page arrives, so before then the
     * check in loadMoreItems always passes.
     */
    private var totalPages: Int? = null
    private var isLastPage = false
    /**
     * Set when a further page is requested and cleared when a result or failure arrives.
     */
    private var isLoading = false

    /**
     * Transactions shown so far, across all loaded pages; the adapter only ever receives copies of
     * it.
     */
    private var list: ArrayList<Transaction> = arrayListOf()

    override
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.layout_notification_list,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
        initUi()
        initRecyclerView()
        // The analytics event is sent each time the view is created, including after the view is
        // recreated.
        MMEMixpanelManager.getInstance().track(MMAnalyticsEvents.FreestyleDetailTransactionsAccountActivityView)
    }

    private fun setupViewModel() {
        activity?.let {
            // The view model is scoped to the host activity, so every fragment of that activity
            // asking for TransactionsViewModel gets the same instance; the factory only matters
            // when none exists yet.
            viewModel =
                ViewModelProvider(it,
                    TransactionsVMFactory(arguments?.getString(EXTRA_APPLICATION_ID)))
                .get(TransactionsViewModel::class.java)
            // Observing with viewLifecycleOwner means renderFetchState only runs while the view
            // exists, which its requireView calls depend on.
            viewModel?.accountActivityState?.observe(viewLifecycleOwner ) { renderFetchState(it) }
        }
    }

    private fun initUi() {
        with(requireView()) {
            with(findViewById<SwipeRefreshLayout>(R.id.refreshLayout)) {
                setOnRefreshListener(this@ActivitiesFragment)
                setColorSchemeColors(getColorCompat(context, R.color.lime))
            }
        }
    }

    /**
     * Runs after onViewCreated, so the view model and observer are in place; resetting currentPage
     * first makes the returned page replace the list.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        currentPage = INITIAL_VALUE
        isLoading = false
        viewModel?.fetchFreestyleTransactions(INITIAL_VALUE)
    }

    private fun initRecyclerView() {
        with(requireView()) {
            with(findViewById<RecyclerView>(R.id.rv)) {
                accountActivityAdapter = AccountActivityAdapter(context)
                adapter = accountActivityAdapter
                setHasFixedSize(true)

                // The cast throws ClassCastException unless the RecyclerView's layout manager is a
                // LinearLayoutManager.
                addOnScrollListener(object : PaginationScrollListener(layoutManager as LinearLayoutManager) {
                    override fun loadMoreItems() {
                        // Page numbers only increase here; a refresh starts again at page 1.
                        if (currentPage != totalPages){
                            currentPage += 1
                            isLoading = true
                            viewModel?.fetchFreestyleTransactions(currentPage)
                        }

                    }

                    override fun isLastPage(): Boolean {
                        return isLastPage
                    }

                    override fun isLoading(): Boolean {
                        return isLoading
                    }
                })

                // Ten placeholder rows shaped like item_account_activity, shown over the list by
                // showSkeleton.
                skeleton = applySkeleton(
                    R.layout.item_account_activity,
                    10
                )
            }
        }
    }

    private fun renderFetchState(fetchState: TransactionsState) {
        when(fetchState) {
            is TransactionsState.SkeletonLoading -> { showSkeletonLoading() }
            is TransactionsState.LoadAccountActivityData -> {
                // A result whose page is null is ignored entirely.
                fetchState.page?.let { renderData(fetchState.transaction,
                    it
                ) }
            }
            is TransactionsState.Error -> {
                // Only a further-page request is rolled back: if page 3 fails, currentPage returns
                // to 2 so the next scroll asks for page 3 again; a failed page-1 load leaves
                // currentPage at 1.
                if (isLoading) {
                    currentPage -= 1
                    isLoading = false
                }
                skeleton?.showOriginal()
                context?.showQuickToast(fetchState.error)
            }
            is TransactionsState.NoAccountActivity -> {
                // Same rollback as for an error, so an empty further page can be requested again.
                if (isLoading) {
                    currentPage -= 1
                    isLoading = false
                }
                renderNoAccountActivity()
            }
        }
    }

    private fun renderData(data: List<Transaction>, page: Page) {
        with(requireView().findViewById<ViewFlipper>(R.id.viewFlipper)) {
            displayedChild = VIEW_INDEX_LIST
        }
        skeleton?.showOriginal()
        // totalPages is refreshed from every result, not just the first.
        totalPages = page.totalPages
        // The first page replaces the contents; later pages are appended. The adapter gets a copy,
        // so its diff sees the change.
        if (currentPage == INITIAL_VALUE) list.clear()
        list.addAll(data)
        accountActivityAdapter.submitList(ArrayList(list))
        // Clearing the flag here ends the further-page request that loadMoreItems started.
        isLoading = false
    }

    private fun renderNoAccountActivity(){
        skeleton?.showOriginal()
        with(requireView().findViewById<ViewFlipper>(R.id.viewFlipper)) {
            displayedChild = VIEW_INDEX_EMPTY
        }
        with(requireView().findViewById<LottieAnimationView>(R.id.ivImage)) {
            setImageResource(R.drawable.ic_empty_icon_default)
        }
        with(requireView().findViewById<AppCompatTextView>(R.id.tvText)) {
            setText(R.string.you_have_no_account_activity)
        }
    }

    private fun showSkeletonLoading() {
        // The list child is shown first because the skeleton covers the RecyclerView inside it.
        requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = VIEW_INDEX_LIST
        skeleton?.showSkeleton()
    }

    override fun onRefresh() {
        currentPage = INITIAL_VALUE
        isLoading = false
        viewModel?.fetchFreestyleTransactions(INITIAL_VALUE)
        // The pull-to-refresh spinner is hidden as soon as the request is issued, not when its
        // result arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }

    companion object {

        /**
         * Child positions inside the viewFlipper of layout_notification_list.
         */
        private const val VIEW_INDEX_LIST = 0
        private const val VIEW_INDEX_EMPTY = 1

        /**
         * The application id goes into the arguments, so setupViewModel can read it again after
         * the fragment is recreated.
         */
        fun newInstance(applicationId: String?): ActivitiesFragment =
            ActivitiesFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_APPLICATION_ID, applicationId)
                }
            }
    }

}
