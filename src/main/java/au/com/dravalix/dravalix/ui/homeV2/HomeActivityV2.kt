/*
 * Hosts the main signed-in screen, where a bottom navigation bar switches among five fragments
 * that stay added to one container and are only hidden or shown. A view model supplies the loan
 * summary, arrears flag, screen state, offer count and line-of-credit eligibility, which the
 * activity passes to the fragments and to the navigation bar's badge and colours. Notification
 * payloads, from the launch intent or from an activity result, are routed to a fragment action or
 * to another activity. The `active` field must always name the fragment currently shown, because
 * every switch hides it before showing the next one. A local broadcast receiver, registered from
 * onStart to onStop, refreshes the notification count.
 */
package au.com.dravalix.dravalix.ui.homeV2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.widget.ViewFlipper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.EmlAction
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.findFragmentByClassTag
import au.com.dravalix.dravalix.core.extension.setTransparentStatusBar
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.extension.disableMenuItem
import au.com.dravalix.dravalix.core.extension.setSelectedMenuItem
import au.com.dravalix.dravalix.core.helper.DeepLinkDataHelper
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.notification.NotificationData
import au.com.dravalix.dravalix.core.notification.NotificationEvent
import au.com.dravalix.dravalix.core.rating_feedback.RatingFeedbackHelperService
import au.com.dravalix.dravalix.core.widgets.AnimatedView
import au.com.dravalix.dravalix.ui.homeV2.account.AccountsFragment
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.fragments.PerksFragment
import au.com.dravalix.dravalix.ui.homeV2.home.HomeFragment
import au.com.dravalix.dravalix.ui.homeV2.productsv2.ProductsV2Fragment
import au.com.dravalix.dravalix.ui.homeV2.repay.RepayFragment
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneActivity
import au.com.dravalix.dravalix.ui.pay_anyone.payment_unsuccessful.PaymentUnsuccessfulActivity
import au.com.dravalix.dravalix.ui.rating_feedback.RatingFeedbackEventType
import au.com.dravalix.dravalix.ui.transactions.TransactionsActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

class HomeActivityV2 : BaseActivity(), NavigationController,
    BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned in onCreate, which always runs before onStart and onStop use it to register and
     * unregister the receiver.
     */
    private lateinit var broadcastManager: LocalBroadcastManager

    /**
     * Stays null until setupViewModel has attached its observers, so the receiver and onResume
     * reach it through safe calls.
     */
    private var viewModel: HomeV2ViewModel? = null

    /**
     * These five instances are only defaults; setupUi replaces each with the copy the fragment
     * manager already holds, if it has one.
     */
    private var homeFragment = HomeFragment()
    private var repayFragment = RepayFragment()
    private var productFragment = ProductsV2Fragment()
    private var accountFragment = AccountsFragment()
    private var perksFragment = PerksFragment()

    /**
     * Tracks the visible fragment so switchFragments knows which one to hide; setupUi recomputes
     * it after restoration.
     */
    private var active: Fragment = homeFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_activityv2)

        broadcastManager = LocalBroadcastManager.getInstance(this)

        setupUi()
        setupViewModel()

        // Handled after setupUi so the fragments the notification targets have already been added.
        // Card and Repay actions wait inside HomeFragment and RepayFragment until their cards and
        // loan summary have loaded.
        if (intent.hasExtra(EXTRA_NOTIFICATION_DATA)) {
            val notificationData =
                intent.getParcelableExtra<NotificationData>(EXTRA_NOTIFICATION_DATA)
            handleNotificationAction(notificationData)
        }

        // A stored deep link is followed once on creation, and its preference entry is then
        // removed.
        SharedPrefManager.getInstance().deepLinkData?.let {
            DeepLinkDataHelper.redirect(this, it)
            SharedPrefManager.getInstance().remove(KEY_APPSFLYER_DEEPLINK_DATA)
        }

        MMEMixpanelManager.getInstance().track(MMAnalyticsEvents.HomeView)

        // Reports a login event to the rating and feedback service on every creation of this
        // screen.
        RatingFeedbackHelperService.start(this, RatingFeedbackEventType.LOGIN)
    }

    private fun setupUi() {
        setTransparentStatusBar()
        findViewById<BottomNavigationView>(R.id.nav_view).setOnNavigationItemSelectedListener(
            this
        )
        // Fragments kept by the fragment manager across recreation are reused instead of added again.
        accountFragment = supportFragmentManager.findFragmentByClassTag<AccountsFragment>() ?: accountFragment.also { addFragment(it) }
        productFragment = supportFragmentManager.findFragmentByClassTag<ProductsV2Fragment>() ?: productFragment.also { addFragment(it) }
        repayFragment = supportFragmentManager.findFragmentByClassTag<RepayFragment>() ?: repayFragment.also { addFragment(it) }
        // Home is the only fragment added without being hidden, so on a fresh start it is the one
        // visible.
        homeFragment = supportFragmentManager.findFragmentByClassTag<HomeFragment>() ?: homeFragment.also { addFragment(it, false) }
        perksFragment = supportFragmentManager.findFragmentByClassTag<PerksFragment>() ?: perksFragment.also { addFragment(it) }
        // The first fragment that is not hidden becomes active; home is listed first, so a fresh
        // start, or a case where all are hidden, yields home.
        active = listOf(homeFragment, accountFragment, productFragment, repayFragment, perksFragment)
            .firstOrNull { !it.isHidden } ?: homeFragment
    }

    private fun setupViewModel() {
        // The tab extra is optional and falls back to Home. The factory arguments only matter when
        // the view model is first created, because ViewModelProvider returns the existing instance
        // after recreation.
        val defaultTab = intent.getSerializableExtra(EXTRA_DEFAULT_TAB) as HomeTab?
        val viewModel = ViewModelProvider(
            this,
            HomeViewModelFactory(
                defaultTab = defaultTab ?: HomeTab.Home,
                sharedPrefManager = SharedPrefManager.getInstance()
            )
        ).get(HomeV2ViewModel::class.java)

        // Each new loan summary is pushed to the repay, accounts, perks and products fragments;
        // home is not fed from here.
        viewModel.loanSummary.observe(this) { loanSummary ->
            repayFragment.onLoanSummaryLoaded(loanSummary)
            accountFragment.onLoanSummaryLoaded(loanSummary)
            perksFragment.onLoanSummaryLoaded(loanSummary)
            productFragment.onLoanSummaryLoaded(loanSummary)
        }

        // The arrears flag drives both the accounts fragment and the navigation bar's tint.
        viewModel.inArrears.observe(this) {
            accountFragment.onHasArrearsChange(it)
            setUIColor(it)
        }

        viewModel.homev2State.observe(this) {
            renderUiState(it)
        }

        viewModel.offerNumber.observe(this) {
            // A null offer list leaves the badge as it was; an empty list hides it through
            // showOfferNumber.
            it.specialOfferDetails?.let { list -> showOfferNumber(list.size) }
        }

        viewModel.canApplyLoc().observe(this) {
            perksFragment.canApplyLoc(canApplyLoc = it)
        }

        // The field is set only after every observer is attached.
        this.viewModel = viewModel
    }

    /**
     * A count of zero hides the products badge; any other count shows it with that number, for
     * example 3 offers show a badge of 3.
     */
    private fun showOfferNumber(badgeNumber: Int) {
        findViewById<BottomNavigationView>(R.id.nav_view).let {
            val badgeDrawable = it.getOrCreateBadge(R.id.navigation_products_and_offers)
            if (badgeNumber == 0) {
                badgeDrawable.isVisible = false
            } else {
                badgeDrawable.isVisible = true
                badgeDrawable.number = badgeNumber
            }
        }
    }

    private fun renderUiState(homeState: HomeV2State) {
        // Runs for every state, so Error, NewUser and the others also switch the flipper away from
        // the loading view.
        handleLoading(homeState)
        // NewUser and HideHome share the same handling, which disables the Home tab and opens
        // Products.
        when (homeState) {
            is HomeV2State.Default -> {
                val bottomNavigationView = findViewById<BottomNavigationView>(R.id.nav_view)
                bottomNavigationView.setSelectedMenuItem(homeState.selectTab.index)
            }
            is HomeV2State.NewUser -> showNewUserUi()
            is HomeV2State.HideHome -> showNewUserUi()
            is HomeV2State.Error -> {
                homeState.error?.let {
                    // Error texts containing "RuntimeException" are not shown to the user; any
                    // other non-null text becomes a short toast.
                    if (!it.contains("RuntimeException")) showQuickToast(it)
                }
            }
        }
    }

    private fun handleLoading(homeState: HomeV2State) {
        val viewFlipper = findViewById<ViewFlipper>(R.id.vfHome)
        // Despite the name, true here means the state is not Loading: Loading shows child 0 (the
        // loading view), and every other state shows child 1 (the data view).
        val showLoading = homeState !is HomeV2State.Loading
        viewFlipper.displayedChild = if (showLoading) INDEX_VIEW_DATA else INDEX_VIEW_LOADING
    }

    private fun showNewUserUi() {
        findViewById<BottomNavigationView>(R.id.nav_view).apply {
            disableMenuItem(HomeTab.Home.index)
            setSelectedMenuItem(HomeTab.Products.index)
        }
    }

    /**
     * Swaps the whole colour selector for the icons and labels, so selected and unselected tints
     * both change together with the arrears flag.
     */
    private fun setUIColor(hasArrears: Boolean) {
        val arrearsColor = if (hasArrears) {
            R.color.selector_bottom_nav_icon_arrears
        } else {
            R.color.selector_bottom_nav_icon
        }
        val colorStateList = ContextCompat.getColorStateList(
            this,
            arrearsColor
        )

        findViewById<BottomNavigationView>(R.id.nav_view).apply {
            itemIconTintList = colorStateList
            itemTextColor = colorStateList
        }
    }

    /**
     * finishAffinity finishes this activity along with the activities beneath it in the same task
     * that share its affinity.
     */
    override fun onBackPressed() {
        /**
         * Closes the app when back is pressed on the bottom navigation.
         */
        finishAffinity()
    }

    //region Navigation controller
    override fun onMakePayment(applicationId: String) {
        // The Repay tab is selected first, so the repay fragment is shown before it is told which
        // loan to focus.
        findViewById<BottomNavigationView>(R.id.nav_view).setSelectedMenuItem(HomeTab.Repay.index)
        repayFragment.setFocusedLoan(applicationId)
    }

    private fun delayedMakeAPayment(applicationId: String) {
        // Posts onMakePayment to run 150 ms later on the current thread's looper; this path is
        // used only for payment-reminder notifications.
        Handler().postDelayed({ onMakePayment(applicationId) }, DELAY_TIME)
    }

    override fun onPaymentReady(paymentReady: Boolean) {
        // Passes the repay side's readiness on to the home fragment.
        homeFragment.onRepaymentReady(paymentReady)
    }
    //endregion

    //region Menu navigation
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Returning false for an unknown item id tells BottomNavigationView not to mark that item
        // as selected.
        val selectedFragment = when (item.itemId) {
            R.id.navigation_account -> accountFragment
            R.id.navigation_home -> homeFragment
            R.id.navigation_perks -> perksFragment
            R.id.navigation_products_and_offers -> productFragment
            R.id.navigation_repay -> repayFragment
            else -> null
        }
        return if (selectedFragment != null) {
            // The selected fragment is shown before its animation plays, and only fragments that
            // implement AnimatedView animate.
            switchFragments(selectedFragment)
            playAnimatedView(selectedFragment)
            true
        } else {
            false
        }
    }

    private fun switchFragments(selectedFragment: Fragment) {
        // Hide and show go into one transaction, so no frame shows two fragments at once. If the
        // selected fragment is already active, it is hidden and shown again within that same
        // transaction.
        supportFragmentManager.beginTransaction().apply {
            hide(active)
            show(selectedFragment)
            commit()
        }
        // Updated right after commit is scheduled, not after it executes, so the next switch hides
        // this fragment.
        active = selectedFragment
    }

    private fun playAnimatedView(fragment: Fragment) {
        if (fragment is AnimatedView) {
            fragment.playAnimation()
        }
    }

    /**
     * Each fragment is tagged with its class's simple name. Every fragment except home is hidden
     * in the same transaction that adds it.
     */
    private fun addFragment(fragment: Fragment, hide: Boolean = true) {
        supportFragmentManager.beginTransaction().apply {
            add(
                R.id.nav_host_fragment,
                fragment,
                fragment.javaClass.simpleName
            )
            if (hide) hide(fragment)
            commit()
        }
    }
    //endregion

    //region Notification status
    private val refreshNotificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                viewModel?.fetchNotificationCount()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Registration is paired with onStop, so broadcasts are received only while the activity is
     * started.
     */
    override fun onStart() {
        super.onStart()
        broadcastManager.registerReceiver(
            refreshNotificationReceiver,
            IntentFilter("intent_notification_update")
        )
    }

    override fun onResume() {
        super.onResume()
        // The count is also refreshed on each resume, which covers broadcasts sent while the
        // receiver was unregistered.
        viewModel?.fetchNotificationCount()
    }

    override fun onStop() {
        super.onStop()
        broadcastManager.unregisterReceiver(refreshNotificationReceiver)
    }
    //endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            ACTION_MAKE_A_PAYMENT ->
                data?.getStringExtra(EXTRA_APPLICATION_ID)?.let { onMakePayment(it) }
            ACTION_NOTIFICATIONS -> {
                val notificationData =
                    data?.extras?.getParcelable<NotificationData>(
                        EXTRA_NOTIFICATION_DATA
                    )

                handleNotificationAction(notificationData)
            }
        }
    }

    /**
     * A null payload gives a null subject, which matches no branch, so nothing happens. Events not
     * listed are ignored too.
     */
    private fun handleNotificationAction(notificationData: NotificationData?) {
        when (notificationData?.notificationEvent) {
            NotificationEvent.LOAN_FUNDED,
            NotificationEvent.PENDING_APPLICATION,
            NotificationEvent.LOAN_IN_ARREARS -> {
                // The application id may be null here and is passed through unchanged.
                homeFragment.onLoanFocus(notificationData.applicationId)
            }
            NotificationEvent.PAYMENT_REMINDER -> {
                // Payment reminders act only when an application id is present, and they switch to
                // Repay after the short delay.
                notificationData.applicationId?.let {
                    delayedMakeAPayment(it)
                }
            }
            NotificationEvent.CREDIT_LIMIT_UPDATE,
            NotificationEvent.FREESTYLE_TRANSACTION,
            NotificationEvent.CREDIT_LIMIT_DECLINED ->
                homeFragment.onFreestyleFocus()
            NotificationEvent.FREESTYLE_ACCOUNT -> {
                homeFragment.onFreestyleFocus()
            }

            // eml
            NotificationEvent.EML_ADD_TO_WALLET ->
                homeFragment.onEmlAction(EmlAction.ADD_TO_WALLET)
            NotificationEvent.EML_ACTIVATE -> homeFragment.onEmlAction(EmlAction.ACTIVATE)
            NotificationEvent.EML_SETUP_PIN -> homeFragment.onEmlAction(EmlAction.SETUP_PIN)
            NotificationEvent.PAY_ANYONE -> notificationData.applicationId?.let {
                PayAnyoneActivity.launch(
                    this,
                    it
                )
            }
            NotificationEvent.PAY_ANYONE_ACCEPTED_TRANSFER ->
                notificationData.applicationId?.let {
                    TransactionsActivity.launch(
                        this,
                        applicationId = it
                    )
                }
            // Unlike the other payment-transfer branches, this one launches even when the id,
            // token, customer id or message id is null.
            NotificationEvent.PAY_ANYONE_EXPIRED_LINK -> PaymentUnsuccessfulActivity.launch(
                activity = this,
                applicationId = notificationData.applicationId,
                token = notificationData.transferToken,
                customerId = SharedPrefManager.getInstance().userDetails?.customerId,
                messageId = notificationData.messageId
            )

            NotificationEvent.ELIGIBLE_TO_APPLY -> {
                // Starts this activity again with the chosen tab as the default-tab extra, instead
                // of switching tabs in place.
                launch(this@HomeActivityV2, HomeTab.Products)
            }
            NotificationEvent.PERKS_PAGE -> {
                launch(this@HomeActivityV2, HomeTab.Perks)
            }
        }
    }

    companion object {
        /**
         * Both launch variants add CLEAR_TOP and NEW_TASK, so they work from a non-activity
         * context and clear activities stacked above an existing instance of this screen.
         */
        fun launch(context: Context, defaultTab: HomeTab) {
            val intent = Intent(context, HomeActivityV2::class.java).apply {
                putExtra(EXTRA_DEFAULT_TAB, defaultTab)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun launch(context: Context, notificationData: NotificationData) {
            val intent = Intent(context, HomeActivityV2::class.java).apply {
                putExtra(EXTRA_NOTIFICATION_DATA, notificationData)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        const val EXTRA_APPLICATION_ID = "extra_application_id"
        /**
         * The delay used by delayedMakeAPayment.
         */
        private const val DELAY_TIME: Long = 150 // In ms
        private const val EXTRA_DEFAULT_TAB = "extra_default_tab"
        /**
         * Child positions inside vfHome, as used by handleLoading.
         */
        private const val INDEX_VIEW_DATA = 1
        private const val INDEX_VIEW_LOADING = 0
        private const val KEY_APPSFLYER_DEEPLINK_DATA = "key_appsflyer_deeplink_data"
        /**
         * Request codes that onActivityResult matches; other codes fall through without action.
         */
        const val ACTION_MAKE_A_PAYMENT = 5739
        const val ACTION_NOTIFICATIONS = 5740
        const val EXTRA_NOTIFICATION_DATA = "extra_notification_data"
    }
}
