/*
 * Shows the user's notifications in a swipe-to-refresh list driven by NotificationListState from
 * NotificationListViewModel. A fetch starts on every onStart and on each pull-to-refresh. The
 * posted state switches a view flipper between the list page, which shows a skeleton placeholder
 * while loading, and an empty page. Taps are forwarded to the view model: a NotificationAction
 * state returns the notification to the launching activity as a result and closes this screen,
 * while PayAnyoneExpiredLink opens the payment unsuccessful screen.
 */
package au.com.dravalix.dravalix.ui.notification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.NotificationListAdapter
import au.com.dravalix.dravalix.core.adapter.OnNotificationClickListener
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.applyIconTint
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.hideActionBarTitle
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.notification.NotificationData
import au.com.dravalix.dravalix.core.widgets.AnimatedView
import au.com.dravalix.dravalix.ui.pay_anyone.payment_unsuccessful.PaymentUnsuccessfulActivity

import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

import kotlinx.android.synthetic.main.activity_notification_list.*

class NotificationListActivity : BaseActivity(),
    SwipeRefreshLayout.OnRefreshListener, OnNotificationClickListener, AnimatedView {

    // Assigned in setupUi; renderData and showEmptyNotifications read it, so no state may be
    // rendered before setupUi has run.
    private lateinit var  notificationAdapter: NotificationListAdapter
    private var viewModel: NotificationListViewModel? = null
    private var skeleton: Skeleton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_list)
        // Registering the observer before setupUi is fine because LiveData only delivers to a
        // started owner, and the first fetch happens in onStart, after the adapter and skeleton
        // exist.
        setupViewModel()
        upAnim()
        setupUi()
    }

    override fun onStart() {
        super.onStart()
        // This fetch repeats on every return to the foreground, not just on the first launch.
        viewModel?.fetchNotifications()
    }

    private fun setupUi() {
        setSupportActionBar(toolbar)
        hideActionBarTitle()
        tvTitle.setText(R.string.title_notifications)

        refreshLayout.apply {
            setOnRefreshListener(this@NotificationListActivity)
            setColorSchemeColors(this@NotificationListActivity.getColorCompat(R.color.lime))
        }

        rv.apply {
            notificationAdapter = NotificationListAdapter(context, this@NotificationListActivity)
            adapter = notificationAdapter
            setHasFixedSize(true)
        }

        // The skeleton covers the RecyclerView with ten item_notification placeholders until
        // showOriginal is called.
        skeleton = rv.applySkeleton(R.layout.item_notification, 10)
    }

    private fun setupViewModel() {
        // ViewModelProvider hands back the same view model across configuration changes; the
        // factory passes it the SharedPrefManager instance.
        viewModel = ViewModelProvider(
            this, NotificationListVMFactory(SharedPrefManager.getInstance())
        ).get(NotificationListViewModel::class.java)

        viewModel?.notificationListState?.observe(this@NotificationListActivity) {
            renderUiState(it)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.close, menu)
        menu?.findItem(R.id.menuClose)?.applyIconTint(getColorCompat(R.color.black))
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menuClose -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun renderData(data: ArrayList<NotificationData>) {
        // The data page has to be selected here as well, because the previous state may have left
        // the flipper on the empty page.
        viewFlipper.displayedChild = VIEW_INDEX_DATA
        skeleton?.showOriginal()
        notificationAdapter.submitList(data)
    }

    private fun showSkeletonLoading() {
        viewFlipper.displayedChild = VIEW_INDEX_DATA
        skeleton?.showSkeleton()
    }

    private fun showEmptyNotifications() {
        viewFlipper.displayedChild = VIEW_INDEX_EMPTY
        tvText.setText(R.string.you_have_no_notifications)
        ivImage.setImageResource(R.drawable.ic_empty_icon_default)
        skeleton?.showOriginal()
        // Clearing the adapter keeps stale rows from reappearing behind the skeleton when the data
        // page is shown again on the next load.
        notificationAdapter.submitList(ArrayList())
    }

    private fun renderUiState(uiState: NotificationListState) {
        when (uiState) {
            is NotificationListState.Loading -> {
                showSkeletonLoading()
            }

            is NotificationListState.Error -> {
                // An error leaves the flipper on whichever page it was showing and only removes
                // the skeleton, so a list loaded earlier stays visible under the toast.
                skeleton?.showOriginal()
                showQuickToast(uiState.error)
            }

            is NotificationListState.NoNotifications -> {
                showEmptyNotifications()
            }

            is NotificationListState.NotificationsList -> {
                renderData(data = uiState.data)
            }

            is NotificationListState.NotificationAction -> {
                handleNotificationAction(notificationData = uiState.notificationData)
            }

            is NotificationListState.PayAnyoneExpiredLink -> {
                PaymentUnsuccessfulActivity.launch(
                    this, uiState.applicationId, uiState.token, uiState.customerId, uiState.messageId
                )
            }
        }
    }

    private fun handleNotificationAction(notificationData: NotificationData) {
        // The result has to be set before finish so that the launching activity receives it.
        setIntentResult(notificationData)
        finish()
    }

    private fun setIntentResult(notificationData: NotificationData) {
        val returnIntent = Intent()
        // The launching activity reads the notification under this key; putExtra accepts it only
        // as a Parcelable or Serializable.
        returnIntent.putExtra("extra_notification_data", notificationData)
        setResult(Activity.RESULT_OK, returnIntent)
    }

    override fun onNotificationClick(notificationData: NotificationData) {
        viewModel?.notificationTap(notificationData)
    }

    override fun onRefresh() {
        viewModel?.fetchNotifications()
        // The spinner is dismissed at once rather than when the fetch ends; any loading feedback
        // comes from the skeleton if the view model posts Loading.
        refreshLayout.isRefreshing = false
    }

    override fun playAnimation() {
        // Runs the animation on the empty-state image.
        ivImage.playAnimation()
    }

    companion object {

        /**
         * These match the order of the flipper's children in the layout: the list page first, the
         * empty page second.
         */
        private const val VIEW_INDEX_DATA = 0
        private const val VIEW_INDEX_EMPTY = 1

        fun launch(activity: Activity) {
            val intent = Intent(activity, NotificationListActivity::class.java)
            // Started for a result so that the launching activity receives the notification set in
            // setIntentResult.
            activity.startActivityForResult(intent, 5740)
        }
    }
}
