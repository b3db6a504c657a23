/*
 * Shows one application's cleared payments in a list with pull to refresh. launch passes the
 * application id and an arrears flag as extras, and onCreate reads them, wires up the view model,
 * toolbar and list, then starts the first load. Every ClearedPaymentState the view model posts
 * goes through renderUiState. That method switches the skeleton placeholder on or off, then fills
 * the adapter, shows the empty layout or toasts the error. The arrears flag only changes the
 * colour of the status bar and toolbar.
 */
package au.com.dravalix.dravalix.ui.cleared_payments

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
import au.com.dravalix.dravalix.core.adapter.ClearedPaymentsAdapter
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import com.airbnb.lottie.LottieAnimationView
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

class ClearedPaymentsActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
  companion object {
    private const val EXTRA_APPLICATION = "extra_application_id"
    private const val EXTRA_IS_ARREARS = "extra_is_arrears"

    fun launch(context: Context, applicationId: String, isArrears: Boolean? = false) = context.startActivity(
      Intent(
        context,
        ClearedPaymentsActivity::class.java
      ).apply {
        putExtra(EXTRA_APPLICATION, applicationId)
        putExtra(EXTRA_IS_ARREARS, isArrears)
      }
    )
  }

  private lateinit var viewModel: ClearedPaymentsViewModel
  private lateinit var clearedPaymentsAdapter: ClearedPaymentsAdapter
  /**
   * Stays null until setupRecyclerViewList runs, so handleLoading reaches it through safe calls.
   */
  private var skeleton: Skeleton? = null
  private var isArrears: Boolean? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_recyclerview_with_title)
    isArrears = intent?.getBooleanExtra(EXTRA_IS_ARREARS, false)
    setupViewModel()
    setupUi()
    setupRecyclerViewList()
    // The first load reuses the refresh callback. It needs the view model, adapter and skeleton
    // set up by the calls above. Because it runs on every onCreate, a recreated activity starts a
    // new request even though the view model and its last state survive.
    onRefresh()
    setupUiArrears()
    track(MMAnalyticsEvents.MyProductsFreestyleClearedRepaymentsView)
  }

  private fun setupUi() {
    setupActionBarWithBackButton(findViewById(R.id.toolbar))
    findViewById<AppCompatTextView>(R.id.tvTitle).text = getString(R.string.cleared_payments)
    findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
      setOnRefreshListener(this@ClearedPaymentsActivity)
      setColorSchemeColors(getColorCompat(R.color.lime))
    }
  }

  private fun setupViewModel() {
    viewModel = ViewModelProvider(
      this,
      ClearedPaymentVMFactory(intent.getStringExtra(EXTRA_APPLICATION))
    ).get(ClearedPaymentsViewModel::class.java)
      .apply {
        clearedPaymentState.observe(this@ClearedPaymentsActivity) { state ->
          renderUiState(state)
        }
      }
  }

  private fun setupRecyclerViewList() {
    findViewById<RecyclerView>(R.id.rvList).apply {
      clearedPaymentsAdapter = ClearedPaymentsAdapter(
        this@ClearedPaymentsActivity
      )
      adapter = clearedPaymentsAdapter
      setHasFixedSize(true)
      // Covers the list with 10 placeholder rows built from the repayment schedule item layout;
      // handleLoading toggles between these and the real rows.
      skeleton = findViewById<RecyclerView>(R.id.rvList).applySkeleton(R.layout.item_repayment_schedule, 10)
    }
  }

  private fun renderUiState(state: ClearedPaymentState) {
    // This runs before the branch, so every state other than SkeletonLoading first swaps the
    // placeholders back to the real list.
    handleLoading(state)
    when (state) {
      is ClearedPaymentState.LoadData -> clearedPaymentsAdapter.submitList(state.pastRepayment)
      is ClearedPaymentState.NoLoans -> showNoRepayment()
      is ClearedPaymentState.Error -> showQuickToast(state.error)
      else -> Unit
    }
  }

  private fun handleLoading(state: ClearedPaymentState) {
    if (state == ClearedPaymentState.SkeletonLoading) {
      // Hiding the empty layout here stops an earlier NoLoans message from staying over the
      // placeholders during a refresh.
      findViewById<View>(R.id.emptyLayout).remove()
      skeleton?.showSkeleton()
    } else {
      skeleton?.showOriginal()
    }
  }

  private fun showNoRepayment() {
    findViewById<View>(R.id.emptyLayout).show()
    findViewById<LottieAnimationView>(R.id.ivImage).setImageResource(R.drawable.ic_empty_icon_default)
    findViewById<AppCompatTextView>(R.id.tvText).apply {
      setText(R.string.you_have_no_cleared_payments)
      setTextColor(getColorCompat(R.color.black))
    }
  }

  private fun setupUiArrears() {
    // Only an explicit true changes the colours; null or false keep the default theme colours.
    if (isArrears == true) {
      window.apply {
        // The window has to draw the system bar backgrounds for the statusBarColor below to take
        // effect.
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        statusBarColor = ContextCompat.getColor(this@ClearedPaymentsActivity, R.color.charcoal)
      }
      findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.charcoal))
    }
  }

  override fun onRefresh() {
    viewModel.loadData()
    // The spinner stops at once because loadData only starts an asynchronous request, and the
    // skeleton shows progress instead. With no application id, loadData does nothing, so the
    // screen keeps its current content.
    findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
  }
}
