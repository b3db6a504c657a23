/*
 * Shows the customer's loan history as a list driven by LoanHistoryViewModel. onCreate builds the
 * view model and subscribes to its state before the list, toolbar and refresh control are set up,
 * then calls onRefresh to start the first load. Each state that arrives goes through
 * renderUiState, which first toggles the skeleton and then shows rows, the empty message or a
 * toast. Pull to refresh repeats the same load. An arrears flag from the launch intent only
 * switches the bar colours to charcoal.
 */
package au.com.dravalix.dravalix.ui.loanhistory

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import kotlinx.android.synthetic.main.activity_recyclerview_with_title.*

class LoanHistoryActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var viewModel: LoanHistoryViewModel
    private lateinit var loanHistoryAdapter: LoanHistoryAdapter
    private var isArrears: Boolean? = null
    // Null until setupRecyclerViewList assigns it, hence the safe calls in handleLoading.
    private var skeleton: Skeleton?= null

    companion object {
        private const val EXTRA_IN_ARREARS = "extra_in_arrears"
        fun launch(activity: Activity, inArrears: Boolean) {
            val intent = Intent(activity, LoanHistoryActivity::class.java)
            intent.putExtra(EXTRA_IN_ARREARS, inArrears)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recyclerview_with_title)
        setupViewModel()

        isArrears = intent.getBooleanExtra(EXTRA_IN_ARREARS, false)

        setupRecyclerViewList()
        setupUi()
        setupUiArrears()
        // Starts the first load directly, by the same path that a pull to refresh takes.
        onRefresh()
        track(MMAnalyticsEvents.MyAccountLoanHistoryView)
    }

    /**
     * Initialize ui related components
     */
    private fun setupUi() {
        setupActionBarWithBackButton(toolbar)
        tvTitle.text = getString(R.string.loan_history)
        refreshLayout.apply {
            setOnRefreshListener(this@LoanHistoryActivity)
            setColorSchemeColors(getColorCompat(R.color.lime))
        }
    }

    /**
     * Initialize recyclerview (default layout)
     */
    private fun setupRecyclerViewList() {
        rvList.apply {
            loanHistoryAdapter = LoanHistoryAdapter(this@LoanHistoryActivity)
            adapter = loanHistoryAdapter
            setHasFixedSize(true)
        }
        // Overlays five placeholder rows shaped like item_loanhistory on the list; handleLoading
        // switches between these and the real rows.
        skeleton = rvList.applySkeleton(R.layout.item_loanhistory, 5)
    }

    /**
     * Initialize viewmodel for managing data and state
     */
    private fun setupViewModel() {
        viewModel = ViewModelProvider(this, LoanHistoryVMFactory(SharedPrefManager.instance))
            .get(LoanHistoryViewModel::class.java)
        viewModel.run {
            // The observer is tied to this activity's lifecycle, so renderUiState only runs while
            // the screen is active and stops once it is destroyed.
            loanHistoryState.observe(this@LoanHistoryActivity, Observer { state ->
                renderUiState(state)
            })
        }
    }

    /**
     * Based on state, what ui to render (error, content, etc.)
     * @param loanHistoryState LoanHistoryState
     */
    private fun renderUiState(loanHistoryState: LoanHistoryState) {
        // Runs before the when, so that every state other than loading first swaps the skeleton
        // back to the real content.
        handleLoading(loanHistoryState)
        when (loanHistoryState) {
            is LoanHistoryState.LoadData -> {
                // ListAdapter diffs the new list against the current one using ModelDiff, so only
                // the changed rows are rebound.
                loanHistoryAdapter.submitList(loanHistoryState.loanHistory)
            }

            is LoanHistoryState.NoLoans -> {
                renderNoLoans()
            }

            is LoanHistoryState.Error -> {
                showQuickToast(loanHistoryState.error)
            }
        }
    }

    private fun setupUiArrears() {
        if (isArrears == true) {
            window.run {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor =
                        ContextCompat.getColor(this@LoanHistoryActivity, R.color.charcoal)
            }
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.charcoal))
        }
    }

    /**
     * Show no loans state image and text
     */
    private fun renderNoLoans() {
        emptyLayout.show()
        ivImage.setImageResource(R.drawable.ic_empty_icon_default)

        tvText.run {
            setText(R.string.your_history_is_empty)
            setTextColor(getColorCompat(R.color.black))
        }
    }

    /**
     * Show the loading skeleton or the original content
     * @param loanHistoryState LoanHistoryState
     */
    private fun handleLoading(loanHistoryState: LoanHistoryState) {
        if (loanHistoryState == LoanHistoryState.SkeletonLoading) {
            // The view model emits SkeletonLoading each time a load starts. Hiding the empty
            // layout here clears an earlier NoLoans message before fresh data or a new empty
            // result is shown.
            emptyLayout.remove()
            skeleton?.showSkeleton()
        } else {
            skeleton?.showOriginal()
        }
    }

    override fun onRefresh() {
        viewModel.loadData()
        // The spinner is stopped at once because the skeleton shows progress instead; the load
        // itself carries on in the view model.
        refreshLayout.isRefreshing = false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        outAnim()
    }
}
