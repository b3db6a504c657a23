/*
 * Shows a customer's click history as a paged list, with pages of 10 loaded through PerksViewModel
 * and each PerksState it emits rendered here. onCreate registers the observer, builds the adapter
 * over memberClicksList, covers the list with a skeleton and then requests page 1. Each
 * RenderMyClickHistory state appends a page, and the scroll listener's loadMoreItems asks for the
 * next one. isLoading and currentPage are shared by the scroll listener, showList and the error
 * branch, so scrolling does not start a second page request while one is pending. Tapping a claim
 * opens the claim page and raises a ticket, and isRaiseTicketClicked tells the error that follows
 * apart from a page failure.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards.perks_settings

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.MyClickHistoryAdapter
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.model.cashrewards.MemberHistoryClicksResponse
import au.com.dravalix.dravalix.core.model.cashrewards.RaiseTicketRequest
import au.com.dravalix.dravalix.core.widgets.dialog.FieldInfoDialogV3
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.CashRewardsWebActivity
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.OfferDetailsActivity
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PaginationScrollListener
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksState
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksVMFactory
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksViewModel
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.fragments.CRWebDialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

class MyClickHistoryActivity : BaseActivity(){

    private lateinit var viewModel: PerksViewModel
    private lateinit var adapter: MyClickHistoryAdapter
    private var isDialogVisible = false
    private var skeleton: Skeleton? = null
    private var isRaiseTicketClicked = false
    private var hasSkeletonShowed = false

    var isLoading: Boolean = true
    var isLastPage: Boolean = false
    /**
     * Stays null until the first page arrives, and becomes 0 when the response has no page info.
     */
    var totalPages: Int ? = null
    var pageSize: Int = 10
    /**
     * Page numbers are 1-based, and this always holds the last page requested.
     */
    var currentPage: Int = 1
    /**
     * The adapter is given this same list instance in setupUi, so showList appends to it in place
     * and then notifies the adapter.
     */
    private var memberClicksList = ArrayList<MemberHistoryClicksResponse.MemberClickHistory>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_click_history)
        setupViewModel()
        setupUi()
        setupClicks()
        // The skeleton is applied after setupUi, so the RecyclerView already has its adapter and
        // layout manager. It shows 5 placeholder rows of the item layout.
        skeleton = findViewById<RecyclerView>(R.id.rvList).applySkeleton(R.layout.item_my_click_history, 5)
        skeleton?.showSkeleton()
        fetchData(pageSize.toString(), currentPage.toString())
    }

    private fun setupClicks(){
        findViewById<AppCompatImageButton>(R.id.close_bt).setOnClickListener { onBackPressed() }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this, PerksVMFactory(application))[PerksViewModel::class.java]
        viewModel.perksState.observe(this){
            renderResult(it)
        }
    }

    private fun renderResult(perksState: PerksState){
        when(perksState){
            is PerksState.RenderMyClickHistory -> {
                showList(perksState.memberClicksResponse)
            }
            is PerksState.NoClickHistory -> {
                showNoHistory()
            }

            is PerksState.Error -> {
                if(perksState.error != null){
                    // An error that follows a ticket request clears the flag without touching the
                    // list, so a failed claim ticket does not replace loaded history with the
                    // empty state. The flag absorbs exactly one error.
                    // Any other error steps back the page counter so a failed page can be asked
                    // for again.
                    if(isRaiseTicketClicked){
                        isRaiseTicketClicked = false
                    }else{
                        // For example, loadMoreItems moves currentPage from 1 to 2, the request
                        // fails, and the page goes back to 1, so the next scroll asks for page 2
                        // again. The first load has currentPage 1 and is never decremented.
                        if (isLoading && currentPage > 1) currentPage--
                        isLoading = false
                        if(memberClicksList.isEmpty()) showNoHistory()
                    }
                }
            }

            is PerksState.LoginSuccess -> {
                openWebDialog(perksState.cashRewardLoginResponse.cashRewardsUrl)
            }

            is PerksState.TokenExpired -> {
                showExpiredTokenDialog()
            }
        }
    }

    private fun showExpiredTokenDialog(){
        // The button starts a fresh login through the view model, and a LoginSuccess state is
        // handled by openWebDialog.
        val dialog = FieldInfoDialogV3(
            this,
            title = getString(R.string.something_went_wrong),
            description = getString(R.string.perks_expired_token_description),
            ctaText = getString(R.string.relink_account),
            onButtonClickCallback = {
                viewModel.cashRewardLogin()
            }
        )
        dialog.show()
    }

    private fun openWebDialog(url: String){
        // The guard keeps a second login dialog from stacking when another LoginSuccess arrives
        // while one is showing.
        if(!isDialogVisible){
            isDialogVisible = true
            CRWebDialogFragment(
                this,
                url,
                onDismiss = { state ->
                    isDialogVisible = false
                    if(state == "success") fetchData(pageSize.toString(), currentPage.toString())
                }
            ).show(supportFragmentManager, "CR_WEB")
        }
    }

    private fun showNoHistory() {
        // The skeleton is swapped back first, or its placeholders would stay over the empty state.
        skeleton?.showOriginal()
        findViewById<RecyclerView>(R.id.rvList).remove()
        findViewById<View>(R.id.emptyLayout).show()
        findViewById<AppCompatTextView>(R.id.tvText).apply {
            text = context.getString(R.string.you_have_no_click_history)
            setTextColor(getColorCompat(R.color.black))
        }
        findViewById<LottieAnimationView>(R.id.ivImage).setImageResource(R.drawable.ic_empty_icon_default)
    }

    private fun showList(data: MemberHistoryClicksResponse){
        // The skeleton is swapped out only for the first page, because later pages arrive while
        // the real list is already showing.
        if(!hasSkeletonShowed){
            skeleton?.showOriginal()
            hasSkeletonShowed = true
        }
        findViewById<RecyclerView>(R.id.rvList).show()
        totalPages = data.page?.totalPages ?: 0
        memberClicksList.addAll(data.memberClickHistory)
        adapter.notifyDataSetChanged()
        // This is cleared here, once a page has rendered, or by an error. It starts true, so the
        // placeholder rows ask for no page before the first, and is set true before each load-more
        // request.
        isLoading = false
        findViewById<View>(R.id.emptyLayout).remove()
    }

    private fun setupUi(){
        adapter = MyClickHistoryAdapter(
            this,
            onItemClickListener = {
                adapter.currentList[it].merchantId?.let { id -> OfferDetailsActivity.launch(this, id.toString()) }
            },
            onSendClaimClickListener = {
                if(!adapter.currentList[it].claimUrl.isNullOrEmpty()){
                    // The web page opens before the ticket is raised, and both happen only when
                    // claimUrl is non-empty.
                    CashRewardsWebActivity.launch(this, adapter.currentList[it].claimUrl)
                    raiseTicket(adapter.currentList[it])
                }
            })

        adapter.submitList(memberClicksList)
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.rvList).apply {
            setHasFixedSize(true)
            adapter = this@MyClickHistoryActivity.adapter
            layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.VERTICAL }
            addOnScrollListener(object : PaginationScrollListener(layoutManager as LinearLayoutManager) {

                // The listener reads the activity's fields each time, so changes made by showList
                // and the error branch take effect without re-registering.
                override fun isLoading(): Boolean {
                    return this@MyClickHistoryActivity.isLoading
                }

                override fun isLastPage(): Boolean {
                    return this@MyClickHistoryActivity.isLastPage
                }

                override fun loadMoreItems() {
                    // If totalPages is 3 and currentPage is 3, no request is made. Otherwise
                    // isLoading is raised before the increment, so further scroll callbacks are
                    // ignored until the page renders or fails.
                    if (currentPage != totalPages) {
                        isLoading = true
                        currentPage++
                        fetchData(pageSize.toString(), currentPage.toString())
                    }
                }
            })
        }
    }

    fun fetchData(pageSize: String, currentPage: String) {
        // The arguments are sent as strings, and customerId comes from the view model and may be
        // null.
        viewModel.getMemberClickHistory(viewModel.customerId, pageSize, currentPage)
    }

    private fun raiseTicket(memberClickHistory: MemberHistoryClicksResponse.MemberClickHistory){
        // toInt throws if customerId is not a numeric string, and a null customerId gives null.
        // The flag is set after the request, and it makes the next Error state leave the list
        // alone.
        val data = RaiseTicketRequest(1, memberClickHistory.claimUrl, viewModel.customerId?.toInt(), "claim")
        viewModel.raiseTicket(data)
        isRaiseTicketClicked = true
    }
}
