/*
 * Shows one application's purchases in a list that can be refreshed by swiping, with the data
 * supplied by PurchasesViewModel. launch stores the application id and arrears flag as intent
 * extras. onCreate passes them to the view model through PurchasesVMFactory, observes
 * purchasesState and then calls onRefresh to fetch page 1. Each state either shows a placeholder
 * skeleton, fills the adapter, shows the empty layout or shows a toast. The arrears flag only
 * changes styling, colouring the status bar and toolbar charcoal.
 */
package au.com.dravalix.dravalix.ui.purchases

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.PurchasesAdapter
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import kotlinx.android.synthetic.main.activity_recyclerview_with_title.*

class PurchasesActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    // Assigned in setupRecyclerViewList and must exist before any LoadData state is rendered.
    private lateinit var purchasesAdapter: PurchasesAdapter
    private lateinit var viewModel: PurchasesViewModel
    // Nullable, so handleLoading's safe calls skip the skeleton toggle if a state arrives before
    // the skeleton is applied.
    private var skeleton: Skeleton? = null

    companion object {
        private const val EXTRA_IS_ARREARS = "extra_is_arrears"
        private const val EXTRA_APPLICATION = "extra_application_id"
        /**
         * Every refresh reloads from this page, and no other page is requested here.
         */
        private const val INITIAL_PAGE = 1
        
        /**
         * isArrears defaults to null; when no boolean is stored, setupViewModel reads the flag as
         * false.
         */
        fun launch(context: Context, applicationId: String?, isArrears: Boolean? = null) {
            val intent = Intent(context, PurchasesActivity::class.java)
            intent.putExtra(EXTRA_APPLICATION, applicationId)
            intent.putExtra(EXTRA_IS_ARREARS, isArrears)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first, because the later setup steps use views from this layout.
        setContentView(R.layout.activity_recyclerview_with_title)
        setupUi()
        setupViewModel()
        setupRecyclerViewList()
        // The first load goes through the same path as a swipe, after the adapter and skeleton
        // exist.
        onRefresh()
        track(MMAnalyticsEvents.DravaLixPlusPurchasesView)
    }

    private fun setupUi() {
        setupActionBarWithBackButton(toolbar)
        tvTitle.text = getString(R.string.purchases)
        refreshLayout.run {
            setOnRefreshListener(this@PurchasesActivity)
            setColorSchemeColors(this@PurchasesActivity.getColorCompat(R.color.lime))
        }
    }

    private fun setupRecyclerViewList() = rvList.apply {
        adapter = PurchasesAdapter(this@PurchasesActivity).also { purchasesAdapter = it }
        setHasFixedSize(true)
        // Covers the list with 10 placeholder rows until showOriginal is called.
        skeleton = applySkeleton(R.layout.item_account_activity, 10)
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this, PurchasesVMFactory(
            applicationId = intent.getStringExtra(EXTRA_APPLICATION),
            isArrears = intent.getBooleanExtra(EXTRA_IS_ARREARS, false)))[PurchasesViewModel::class.java]

        // The observer is tied to this activity's lifecycle, and the latest state is rendered once
        // the activity starts.
        viewModel.purchasesState.observe(this) {
            renderUiState(it)
        }
        // Arrears styling is applied once at creation, from the flag held by the view model.
        if (viewModel.arrearsState) setupUiArrears()
    }

    private fun renderUiState(uiState: PurchasesState) {
        // Runs for every state, so any state other than loading reveals the real list before
        // content or the empty view appears.
        handleLoading(uiState)
        // SkeletonLoading has no branch here because handleLoading deals with it alone.
        when(uiState) {
            is PurchasesState.LoadData -> purchasesAdapter.submitList(uiState.purchases)
            is PurchasesState.NoPurchases -> showNoPurchases()
            is PurchasesState.Error -> showQuickToast(uiState.error)
        }
    }

    private fun handleLoading(state: PurchasesState) {
        if (state == PurchasesState.SkeletonLoading) {
            // Hides an earlier empty view so it does not show beneath the skeleton.
            emptyLayout.remove()
            skeleton?.showSkeleton()
        } else {
            skeleton?.showOriginal()
        }
    }

    private fun showNoPurchases() {
        emptyLayout.show()
        ivImage.setImageResource(R.drawable.ic_empty_icon_default)
        tvText.run {
            setText(R.string.you_have_no_purchases)
            setTextColor(getColorCompat(R.color.black))
        }
    }

    private fun setupUiArrears() {
        window.run {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@PurchasesActivity, R.color.charcoal)
        }
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.charcoal))
    }

    // The spinner is cleared at once because the skeleton marks loading.
    override fun onRefresh() {
        viewModel.fetchPurchases(INITIAL_PAGE)
        refreshLayout.isRefreshing = false
    }
}
