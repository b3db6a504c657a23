/*
 * Hosts the home screen as a pager of loan cards built from a view model shared with the activity,
 * plus page arrows and a notification bell with an unread badge. The view model's card list,
 * unread count and arrow state are observed and turned into pages, the badge and arrow visibility.
 * Outside calls that target a card (loan focus, freestyle focus, EML actions) go through
 * runOnCards, which holds the latest one until the pager adapter exists and then runs it after the
 * pager's next layout. Each page selection is passed back to the view model as the current card
 * index.
 */
package au.com.dravalix.dravalix.ui.homeV2.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.data.EmlAction
import au.com.dravalix.dravalix.core.data.EmlListener
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.goToNextPage
import au.com.dravalix.dravalix.core.extension.goToPrevPage
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.setColorTint
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.widgets.AnimatedView
import au.com.dravalix.dravalix.ui.homeV2.ArrowData
import au.com.dravalix.dravalix.ui.homeV2.HomeCards
import au.com.dravalix.dravalix.ui.homeV2.HomeTab
import au.com.dravalix.dravalix.ui.homeV2.HomeV2ViewModel
import au.com.dravalix.dravalix.ui.homeV2.HomeViewModelFactory
import au.com.dravalix.dravalix.ui.homeV2.home.autopay.AutoPayFragment
import au.com.dravalix.dravalix.ui.homeV2.home.freestyleV2.FreestyleV2Fragment
import au.com.dravalix.dravalix.ui.homeV2.home.home_generic.HomeGenericFragment
import au.com.dravalix.dravalix.ui.homeV2.home.home_generic.HomeViewPagerAdapter
import au.com.dravalix.dravalix.ui.homeV2.home.moneymeplus.DravaLixPlusFragment
import au.com.dravalix.dravalix.ui.homeV2.home.onedebt.OneDebtFragment
import au.com.dravalix.dravalix.ui.homeV2.home.personal_loan.PersonalLoanFragment
import au.com.dravalix.dravalix.ui.homeV2.repay.RepaymentListener
import au.com.dravalix.dravalix.ui.notification.NotificationListActivity
import kotlinx.android.synthetic.main.fragment_home_v2.*

class HomeFragment : Fragment(), ViewPager.OnPageChangeListener, View.OnClickListener, RepaymentListener,
  EmlListener {

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_home_v2, container, false)
  }

  override fun onViewCreated(
      view: View,
      savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)

    // viewLifecycleOwner is available from this point, so the observers registered in
    // setupViewModel stop with the view rather than with the fragment.
    setupViewModel()
    setupUi()
  }

  private fun setupUi() {
    // All three views share this fragment as their listener, and onClick tells them apart by view
    // id.
    ivRightArrow.setOnClickListener(this)
    ivLeftArrow.setOnClickListener(this)
    notifContainer.setOnClickListener(this)
  }

  // Stays null when the fragment has no activity at setup time, and every later use skips the call
  // in that case.
  private var sharedViewModel: HomeV2ViewModel? = null

  private fun setupViewModel() {
    // Scoped to the activity, so another request from the same activity for this class returns the
    // same instance, and the factory is only used when that instance is first created.
    sharedViewModel = activity?.run {
      val factory =
        HomeViewModelFactory(HomeTab.Home, SharedPrefManager.getInstance())
      ViewModelProvider(this, factory).get(HomeV2ViewModel::class.java)
          .apply {
            homeCardData.observe(viewLifecycleOwner) {
              displayCards(it)
            }
            unreadNotificationCount.observe(viewLifecycleOwner) {
              showNotificationBadge(it)
            }
            arrowUi.observe(viewLifecycleOwner) {
              updatePageArrows(it)
            }
          }
    }
  }

  // Each arrow is shown or hidden on its own flag, so both, one or neither can be visible.
  private fun updatePageArrows(arrowData: ArrowData) {
    var tint = if (arrowData.isDark) R.color.black else R.color.white

    if (arrowData.showLeft) ivLeftArrow.show() else ivLeftArrow.hide()
    if (arrowData.showRight) ivRightArrow.show() else ivRightArrow.hide()

    when {
      arrowData.isBellWhite -> ivNotif.setColorTint(R.color.white)
      arrowData.isBellWhite.not() -> ivNotif.setColorTint(R.color.black)
      else -> ivNotif.setColorTint(tint)
    }
  }

  private fun showNotificationBadge(unreadCount: Int) {
    // A count of zero hides the badge, and any other count, for example 3, shows it with the text
    // "3".
    if (unreadCount == 0) {
      tvNotifBadge.hide()
    } else {
      tvNotifBadge.show()
      tvNotifBadge.text = "$unreadCount"
    }
  }

  // Null until the first non-empty card list arrives, then replaced by a new adapter on each later
  // one. runOnCards relies on this null to decide whether to wait.
  private var pagerAdapter: HomeViewPagerAdapter? = null

  /**
   * A card action that arrives before the cards exist (for example from a tapped notification
   * while the home screen is still loading). It runs once the card pages have been created.
   */
  private var pendingCardAction: ((HomeViewPagerAdapter) -> Unit)? = null

  // With no adapter, the action is stored and replaces any action already waiting, so only the
  // most recent call made during loading is run.
  private fun runOnCards(action: (HomeViewPagerAdapter) -> Unit) {
    val adapter = pagerAdapter
    if (adapter == null) pendingCardAction = action else action(adapter)
  }

  private fun displayCards(data: List<HomeCards>?) {
    // A null list is ignored, and an empty list builds no adapter, so the pager keeps what it
    // showed before.
    data?.let { cardList ->
      val fragments = cardList
          .map {
            // Pages come out in the same order as the card list, and that order is the page order
            // used by the index lookups below.
            when (it) {
              is HomeCards.Generic -> HomeGenericFragment.newInstance(
                  currentLoan = it.currentLoan, isBlackListed =
                  it.isBlackListed, customerAccess = it.customerAccess
              )
              is HomeCards.Freestyle -> FreestyleV2Fragment.newInstance(
                  loanInfo = it.loanInfo, isOperationHours =
                  it.isOperationalHours, refinanceInfo = it.refinanceInfo
              )
              is HomeCards.AutoPay -> AutoPayFragment.newInstance(it.loanInfo)
              is HomeCards.OneDebt -> OneDebtFragment.newInstance(it.loanInfo, it
                  .isOperationalHours)
              is HomeCards.PersonalLoan -> PersonalLoanFragment.newInstance(it.loanInfo, it
                  .isOperationalHours, it.refinanceInfo)
              is HomeCards.DravaLixPlus -> DravaLixPlusFragment.newInstance(it.loanInfo, it
                  .isOperationalHours, it.refinanceInfo)
            }
          }

      if (fragments.isNotEmpty()) {
        pagerAdapter = HomeViewPagerAdapter(childFragmentManager, FragmentStatePagerAdapter
        .BEHAVIOR_SET_USER_VISIBLE_HINT,
            fragments
        )
        viewPager.apply {
          adapter = pagerAdapter
          // Keeps every card page alive instead of the default neighbours only. For example, 4
          // cards allow 4 offscreen pages, so no page is rebuilt while swiping.
          offscreenPageLimit = fragments.size
          addOnPageChangeListener(this@HomeFragment)
          setBackgroundColor(ContextCompat.getColor(context, R.color.gray))
        }
        // The pager creates its pages on its next layout pass; the waiting action runs after it.
        pendingCardAction?.let { action ->
          pendingCardAction = null
          viewPager.post { pagerAdapter?.let(action) }
        }
      }
    }
  }

  override fun onPageScrolled(
      position: Int,
      positionOffset: Float,
      positionOffsetPixels: Int
  ) {
    // do not use
  }

  // Only pages that implement AnimatedView play an animation when selected. Other pages are only
  // reported to the view model.
  override fun onPageSelected(position: Int) {
    (pagerAdapter?.getItem(position) as? AnimatedView)?.playAnimation()

    sharedViewModel?.setCardIndex(position)
  }

  override fun onPageScrollStateChanged(state: Int) {
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      ivRightArrow.id -> viewPager.goToNextPage()
      ivLeftArrow.id -> viewPager.goToPrevPage()
      // The launch needs an attached activity, so a tap while the fragment is detached does
      // nothing.
      notifContainer.id -> activity?.let { NotificationListActivity.launch(it) }
    }
  }

  // If no cards exist yet, this waits in runOnCards, and the id is looked up against the adapter
  // when the action finally runs.
  fun onLoanFocus(applicationId: String?) {
    runOnCards {
      // An unknown or null id leaves the current page unchanged.
      val index = it.getIndex(applicationId) ?: return@runOnCards
      viewPager.currentItem = index
    }
  }

  fun onFreestyleFocus() {
    runOnCards {
      // A null index leaves the current page unchanged.
      val index = it.getFreestyleIndex() ?: return@runOnCards
      viewPager.currentItem = index
    }
  }

  override fun onRepaymentReady(ready: Boolean) {
    // This call is not queued, so if the cards are not built yet, the flag does not reach them.
    pagerAdapter?.onPaymentReady(ready)
  }

  override fun onEmlAction(emlAction: EmlAction) {
    // This is queued like the focus calls, so an action that arrives during loading reaches the
    // cards once they are built.
    runOnCards { it.onEmlAction(emlAction) }
  }
}
