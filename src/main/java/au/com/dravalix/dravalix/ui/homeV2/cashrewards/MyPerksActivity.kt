/*
 * Shows the user's cashback transactions as a paged list, plus their total cashback amount.
 * onCreate builds the view model, adapter and scroll listener, then requests page 1 and the
 * amount. Every result comes back through perksState into renderResult, which appends rows,
 * updates the paging fields and handles errors, token expiry and login. The activity owns offers
 * and the paging counters, and both the scroll listener and renderResult change them.
 * setupViewModel must run before doSearch, because fetchData reads viewModel.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.CRMyPerksAdapter
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.model.cashrewards.MyPerksResponse
import au.com.dravalix.dravalix.core.model.cashrewards.RaiseTicketRequest
import au.com.dravalix.dravalix.core.widgets.dialog.FieldInfoDialogV3
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.fragments.CRWebDialogFragment
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import java.text.DecimalFormat

class MyPerksActivity : BaseActivity() {

    private lateinit var viewModel: PerksViewModel

    /**
     * Sent to the view model as the page size of each request.
     */
    private var pageSize = 10
    /**
     * Set to true only by loadMoreItems and cleared by RenderMyPerks or Error, so the scroll
     * listener cannot start a second page while one is in flight.
     */
    var isLoading = false
    var isLastPage = false
    /**
     * Taken from each RenderMyPerks response. It stays 0 until the first page arrives.
     */
    var totalPages = 0
    var currentPage = 1

    /**
     * The adapter is given this same list, so rows are appended here and then announced with
     * notifyDataSetChanged rather than by submitting a new list.
     */
    private var offers = ArrayList<MyPerksResponse.MemberTransaction>()

    private lateinit var adapter: CRMyPerksAdapter

    private var skeleton: Skeleton? = null
    /**
     * Makes sure the skeleton is swapped for the real list only on the first rendered page.
     */
    private var hasSkeletonShowed = false

    /**
     * Stops a second web dialog from opening while one is already showing. The dialog's onDismiss
     * clears it.
     */
    private var isDialogVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_perks)
        setupViewModel()
        setupUI()
        setupClicks()
        doSearch()
        viewModel.getCashBackAmount()
    }

    private fun setupClicks() {
        findViewById<AppCompatImageButton>(R.id.close_bt).setOnClickListener {
            onBackPressed()
        }
    }

    private fun setupUI() {
        // The first callback does nothing. The second gets a row position, opens that row's
        // issueUrl in the web activity and raises an issue ticket for the same transaction.
        adapter = CRMyPerksAdapter(this, {
        }, {
            CashRewardsWebActivity.launch(
                this@MyPerksActivity,
                (adapter.currentList[it] as MyPerksResponse.MemberTransaction).issueUrl.toString()
            )
            val item = adapter.currentList[it] as MyPerksResponse.MemberTransaction
            raiseTicket(item)
        })

        adapter.submitList(offers)
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            adapter = this@MyPerksActivity.adapter
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            addOnScrollListener(object :
                PaginationScrollListener(layoutManager as LinearLayoutManager) {
                override fun loadMoreItems() {
                    // Stops once the last page has been requested. With totalPages 3, scrolling
                    // requests pages 2 and 3 and then no more.
                    if (currentPage != totalPages) {
                        isLoading = true
                        currentPage += 1
                        fetchData()
                    }
                }

                override fun isLastPage(): Boolean = isLastPage

                override fun isLoading(): Boolean = isLoading

            })
        }

        // Covers the list with 5 placeholder rows until data or the empty state arrives.
        skeleton = findViewById<RecyclerView>(R.id.recyclerview).applySkeleton(
            R.layout.item_cr_my_perks_skeleton, 5
        )
    }

    /**
     * Hides the empty state, starts again from page 1 with no rows, and shows the skeleton while
     * the request runs.
     */
    private fun doSearch() {
        findViewById<LinearLayout>(R.id.no_offers).hide()
        resetPaging()
        fetchData()
        skeleton?.showSkeleton()
    }

    private fun resetPaging() {
        offers.clear()
        totalPages = 0
        currentPage = 1
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(
            this,
            PerksVMFactory(application)
        ).get(PerksViewModel::class.java).apply {
            perksState.observe(this@MyPerksActivity) { renderResult(it) }
        }
    }

    //region Render
    private fun renderResult(perksState: PerksState) {
        when (perksState) {
            is PerksState.RenderCashBackAmountResult -> {
                // The # pattern drops a leading zero, so 0.5 formats as ".50" and 1234.5 as
                // "1,234.50". The check below turns ".50" into "0.50".
                val decimal: DecimalFormat = DecimalFormat("#,###.00")
                var total: String =
                    decimal.format(perksState.cashBackAmountResponse.cashBackAmount)
                if (total[0].toString() == ".") {
                    total = "0$total"
                }
                findViewById<AppCompatTextView>(R.id.cashback_tv).text =
                    getString(R.string.amount_total_credit_back, total)
            }
            is PerksState.NoMemberTransactions -> {
                // Shows the empty-state view in place of the skeleton.
                skeleton?.showOriginal()
                findViewById<LinearLayout>(R.id.no_offers).show()
            }
            is PerksState.RenderMyPerks -> {
                if (!hasSkeletonShowed) {
                    skeleton?.showOriginal()
                    hasSkeletonShowed = true
                }
                totalPages = perksState.myPerksResponse.page.totalPages
                perksState.myPerksResponse.memberTransactions?.forEach {
                    // Keeps only transactions with status 1 or 2, so a page can add fewer than
                    // pageSize rows, or none at all.
                    if (it?.transactionStatus == 1 || it?.transactionStatus == 2) {
                        offers.add(it)
                    }
                }
                adapter.notifyDataSetChanged()
                isLoading = false
            }
            is PerksState.LoginSuccess -> {
                openWebDialog(perksState.cashRewardLoginResponse.cashRewardsUrl)
            }
            is PerksState.TokenExpired -> {
                showExpiredTokenDialog()
            }
            is PerksState.Error -> {
                // Undoes the page increment from loadMoreItems, so the next scroll asks for the
                // same page again. For example, a failed page 3 sets currentPage back to 2.
                if (isLoading) {
                    currentPage -= 1
                    isLoading = false
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    private fun showExpiredTokenDialog() {
        // The button calls cashRewardLogin. Its LoginSuccess state then opens the web dialog
        // through openWebDialog.
        FieldInfoDialogV3(
            this,
            title = getString(R.string.something_went_wrong),
            description = getString(R.string.perks_expired_token_description),
            ctaText = getString(R.string.relink_account),
            onButtonClickCallback = { viewModel.cashRewardLogin() }
        ).show()
    }

    private fun openWebDialog(url: String) {
        if (!isDialogVisible) {
            isDialogVisible = true
            CRWebDialogFragment(
                this, url,
                onDismiss = {
                    isDialogVisible = false
                    if (it == "success") {
                        // After a successful dialog result, requests currentPage again with the
                        // current paging values.
                        fetchData()
                    }
                }
            )
                .show(supportFragmentManager, "CR_WEB")
        }
    }
    //endregion Render

    //region API
    fun fetchData() {
        // Both the page size and the page number are passed as strings.
        viewModel.getMyPerks(pageSize.toString(), currentPage.toString())
    }

    private fun raiseTicket(memberTransaction: MyPerksResponse.MemberTransaction) {
        // Uses brand 1 and enquiry type "issue", and links the ticket to the transaction's
        // issueUrl and the view model's customer id.
        val request = RaiseTicketRequest(
            brandId = 1,
            cashRewardUrl = memberTransaction.issueUrl,
            customerId = viewModel.customerId?.toInt(),
            enquiryType = "issue"
        )
        viewModel.raiseTicket(request)
    }
    //endregion API
}
