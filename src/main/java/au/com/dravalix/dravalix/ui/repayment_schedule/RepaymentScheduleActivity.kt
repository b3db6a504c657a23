/*
 * Shows the repayment schedule for one application as a list. The application id and an optional
 * arrears flag come in through the launch intent. The activity observes RepaymentScheduleViewModel
 * state: loading shows a skeleton over the RecyclerView, and data fills the adapter. An error
 * shows a toast, and no loans shows an empty layout. The first load and every pull-to-refresh both
 * go through onRefresh, which asks the view model to load.
 */
package au.com.dravalix.dravalix.ui.repayment_schedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.RepaymentScheduleAdapter
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast

import com.airbnb.lottie.LottieAnimationView
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

import java.io.Serializable

class RepaymentScheduleActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in setupViewModel; it must exist before onRefresh calls loadData.
     */
    private lateinit var viewModel: RepaymentScheduleViewModel

    /**
     * Created in setupRecyclerViewList, before any state can be rendered into it.
     */
    private lateinit var repaymentScheduleAdapter: RepaymentScheduleAdapter

    private var skeleton: Skeleton? = null
    /**
     * Set once from the intent in onCreate; setupUiArrears reads it.
     */
    private var isArrears: Boolean? = null

    /**
     * Order matters: setupUiArrears needs isArrears to be read first, and renderUiState needs the
     * adapter and skeleton. onRefresh comes last because it triggers the first load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recyclerview_with_title)
        setupViewModel()
        // A missing extra, or a null stored by launch, reads as false.
        isArrears = intent?.getBooleanExtra(EXTRA_IS_ARREARS, false)
        setupUi()
        setupUiArrears()
        setupRecyclerViewList()
        onRefresh()
    }

    private fun setupUi() {
        val actionToolbar = findViewById<Toolbar>(R.id.toolbar)
        setupActionBarWithBackButton(actionToolbar)
        val actionBarTitle = findViewById<AppCompatTextView>(R.id.tvTitle)
        actionBarTitle.text = getString(R.string.repayment_schedule)

        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
            setOnRefreshListener(this@RepaymentScheduleActivity)
            setColorSchemeColors(getColorCompat(this@RepaymentScheduleActivity, R.color.lime))
        }
    }

    private fun setupRecyclerViewList() {
        findViewById<RecyclerView>(R.id.rvList).apply {
            repaymentScheduleAdapter = RepaymentScheduleAdapter(this@RepaymentScheduleActivity)
            adapter = repaymentScheduleAdapter
            setHasFixedSize(true)
        }
        // Covers the list with 10 placeholder rows drawn from the repayment item layout until
        // showOriginal is called.
        skeleton = findViewById<RecyclerView>(R.id.rvList).applySkeleton(
            R.layout.item_repayment_schedule,
            10
        )
    }

    private fun setupViewModel() {
        // This may be null; the factory accepts a nullable id.
        val applicationId = intent.getStringExtra(EXTRA_APPLICATION)
        viewModel = ViewModelProvider(
            this,
            (RepaymentScheduleVMFactory(applicationId))
        ).get(RepaymentScheduleViewModel::class.java)
        viewModel.freestyleRepaymentScheduleState.observe(this, this::renderUiState)
    }

    /**
     * handleLoading runs for every state, so any state other than SkeletonLoading hides the
     * skeleton before content, a toast or the empty view appears. The else branch covers
     * SkeletonLoading only.
     */
    private fun renderUiState(repaymentScheduleState: RepaymentScheduleState) {
        handleLoading(repaymentScheduleState)
        when (repaymentScheduleState) {
            is RepaymentScheduleState.LoadData -> {
                repaymentScheduleAdapter.submitList(repaymentScheduleState.repayments)
            }
            is RepaymentScheduleState.Error -> {
                showQuickToast(repaymentScheduleState.error)
            }
            is RepaymentScheduleState.NoLoans -> {
                showNoRepayment()
            }
            else -> {
                // do nothing
            }
        }
    }

    private fun handleLoading(state: RepaymentScheduleState) {
        // SkeletonLoading is a singleton object, so equality identifies it. The empty layout is
        // removed at the start of loading so it does not sit over the skeleton.
        if (state == RepaymentScheduleState.SkeletonLoading) {
            findViewById<View>(R.id.emptyLayout).remove()
            skeleton?.showSkeleton()
        } else {
            skeleton?.showOriginal()
        }
    }

    /**
     * Reuses the layout's empty view, filling it with the default empty image and the
     * no-upcoming-payments text in black.
     */
    private fun showNoRepayment() {
        findViewById<View>(R.id.emptyLayout).show()

        findViewById<LottieAnimationView>(R.id.ivImage).setImageResource(
            R.drawable.ic_empty_icon_default
        )
        findViewById<AppCompatTextView>(R.id.tvText).apply {
            setText(R.string.you_have_no_upcoming_payments)
            setTextColor(getColorCompat(this@RepaymentScheduleActivity, R.color.black))
        }
    }

    private fun setupUiArrears() {
        // Only a true flag changes the colours; false or null keeps the default theme.
        if (isArrears == true) {
            val window = window
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for statusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.charcoal)
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.charcoal
                )
            )
        }
    }

    override fun onRefresh() {
        viewModel.loadData()
        // The swipe spinner is turned off at once; loading progress is shown by the skeleton state
        // instead.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }

    companion object {
        private const val EXTRA_APPLICATION = "extra_application_id"
        private const val EXTRA_IS_ARREARS = "extra_is_arrears"

        /**
         * isArrears defaults to null, which the activity reads as false.
         */
        fun launch(
            context: Context,
            applicationId: String,
            isArrears: Boolean? = null
        ) {
            val intent =
                Intent(context, RepaymentScheduleActivity::class.java).apply {
                    putExtra(EXTRA_APPLICATION, applicationId)
                    // Casting to Serializable? selects the putExtra overload that accepts a
                    // nullable Boolean.
                    putExtra(EXTRA_IS_ARREARS, isArrears as Serializable?)
                }
            context.startActivity(intent)
        }
    }
}
