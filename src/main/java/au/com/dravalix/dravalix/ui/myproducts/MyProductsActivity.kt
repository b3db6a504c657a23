/*
 * Shows the customer's products in a RecyclerView, with skeleton placeholders while loading,
 * pull-to-refresh, an empty-state view and error toasts. MyProductsViewModel drives the screen:
 * its state LiveData feeds renderStateUi, and its arrears flag, taken from the launch intent,
 * recolours the status bar and toolbar. onCreate wires the ViewModel, list and toolbar, then
 * triggers the first load through onRefresh. An event on the shared bus addressed to this class
 * makes back navigation return home. A successful result for request code 5739 is forwarded to
 * this activity's own caller.
 */
package au.com.dravalix.dravalix.ui.myproducts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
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
import com.airbnb.lottie.LottieAnimationView
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

/**
 * Implementing OnRefreshListener lets the swipe gesture call onRefresh directly.
 */
class MyProductsActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var viewModel: MyProductsViewModel
    private lateinit var myProductsAdapter: MyProductsAdapter
    private var skeleton: Skeleton? = null
    /**
     * This is set only when the event bus delivers an event naming this class, and it changes what
     * back does.
     */
    private var shouldLoadHome = false

    companion object {
        fun launch(activity: Activity, inArrears: Boolean) {
            val intent = Intent(activity, MyProductsActivity::class.java)
            intent.putExtra(EXTRA_IN_ARREARS, inArrears)
            // The same request code 5739 is checked in onActivityResult.
            activity.startActivityForResult(intent, 5739)
        }

        private const val EXTRA_IN_ARREARS = "extra_in_arrears"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recyclerview_with_title)

        // setupViewModel must run before onRefresh, because onRefresh calls loadData on the
        // lateinit viewModel. setupRecyclerViewList creates the adapter and skeleton that
        // renderStateUi uses.
        setupViewModel()
        setupRecyclerViewList()
        setupUi()
        // calling this method using onCreate, to automatically call loadData when user clicked to this screen
        onRefresh()

        eventResult.observe(this) {
            // Only events whose className equals this class's simple name set the flag, and
            // clearBus is called after a match.
            if (it.className == this::class.simpleName) {
                shouldLoadHome = true
                clearBus()
            }
        }

        track(MMAnalyticsEvents.MyProductsView)
    }

    private fun setupViewModel() {
        // A missing extra defaults to false, so no arrears colouring is applied.
        val inArrears = intent.getBooleanExtra(EXTRA_IN_ARREARS, false)
        val factory = MyProductsVMFactory(SharedPrefManager.instance, inArrears)
        viewModel = ViewModelProvider(this, factory)[MyProductsViewModel::class.java]

        viewModel.myProductsState.observe(this, { state ->
            renderStateUi(state)
        })

        viewModel.isInArrears.observe(this, { inArrear ->
            if (inArrear) {
                setupUiArrears()
            }
        })
    }

    private fun setupUi() {
        setupActionBarWithBackButton(findViewById(R.id.toolbar))
        findViewById<AppCompatTextView>(R.id.tvTitle).text = getString(R.string.my_products)

        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).also {
            it.setOnRefreshListener(this)
            it.setColorSchemeColors(getColorCompat(R.color.lime))
        }
    }

    private fun setupRecyclerViewList() {
        findViewById<RecyclerView>(R.id.rvList).apply {
            myProductsAdapter = MyProductsAdapter(this@MyProductsActivity)
            adapter = myProductsAdapter
            setHasFixedSize(true)
            // This overlays two item_products placeholder rows on the list until showOriginal is
            // called.
            skeleton = applySkeleton(R.layout.item_products, 2)
        }
    }

    private fun setupUiArrears() {
        // make status bar and toolbar same color
        val window: Window = window
        val statusBarColor = ContextCompat.getColor(this, R.color.charcoal)
        // Android requires this flag for the statusBarColor set on the next line to be drawn.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = statusBarColor
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(statusBarColor)
    }

    override fun onRefresh() {
        viewModel.loadData()
        // The swipe spinner is hidden as soon as the load is requested, and the skeleton shows
        // progress instead.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }

    private fun handleLoading(myProductState: MyProductsState) {
        // Every state other than SkeletonLoading restores the real views. The empty layout is
        // removed while the skeleton shows so the two do not overlap.
        if (myProductState == MyProductsState.SkeletonLoading) {
            findViewById<View>(R.id.emptyLayout).remove()
            skeleton?.showSkeleton()
        } else {
            skeleton?.showOriginal()
        }
    }

    private fun showNoProducts() {
        findViewById<View>(R.id.emptyLayout).show()
        findViewById<AppCompatTextView>(R.id.tvText).apply {
            text = getString(R.string.you_have_no_active_account)
            setTextColor(getColorCompat(R.color.black))
        }
        findViewById<LottieAnimationView>(R.id.ivImage)
            .setImageResource(R.drawable.ic_empty_icon_default)
    }

    private fun renderStateUi(myProductState: MyProductsState) {
        handleLoading(myProductState)
        // The when has no else branch, so other states only affect the skeleton through
        // handleLoading.
        when (myProductState) {
            is MyProductsState.Error -> {
                showQuickToast(myProductState.error)
            }
            is MyProductsState.NoProducts -> {
                showNoProducts()
            }
            is MyProductsState.LoadData -> {
                myProductsAdapter.submitList(myProductState.productDetails)
            }
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed runs first, then either the home navigation or the exit animation.
        super.onBackPressed()
        if (shouldLoadHome) {
            gotoHomeAndClearTop()
        } else {
            outAnim()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK for request 5739 is forwarded. The id is null when the returned intent or
        // its extras are missing, and this activity then finishes with that result.
        if (resultCode == RESULT_OK) {
            if (requestCode == 5739) {
                val intent = Intent()
                val id = data?.extras?.getString("extra_application_id")
                intent.putExtra("extra_application_id", id)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
