/*
 * Drives a loan repayment screen in which the user picks an amount, picks a payment method, then
 * slides to pay. The host must implement NavigationController, and onViewCreated shows skeleton
 * placeholders until onLoanSummaryLoaded builds the view model and starts observing its LiveData
 * streams. Every RepayState goes through renderUIState, which first shows or dismisses the loading
 * dialog and then switches the screen, a dialog or the success activity. Sliding asks the view
 * model about a recent scheduled payment, and the payment is only confirmed through
 * onHasRecentPayment. Throughout, view pager page 0 is treated as the card page: only there is
 * card data sent and the surcharge shown.
 */
package au.com.dravalix.dravalix.ui.homeV2.repay

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.multicheck.PaymentDetailsValidityWatcher
import au.com.dravalix.dravalix.core.adapter.multicheck.PaymentMethodAdapter
import au.com.dravalix.dravalix.core.base.BaseFragment
import au.com.dravalix.dravalix.core.constant.PaymentAmountType
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.hideKeyboard
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.LoanSummary
import au.com.dravalix.dravalix.core.model.payment.CardPaymentBody
import au.com.dravalix.dravalix.core.model.payment.PaymentMethod
import au.com.dravalix.dravalix.core.util.Console
import au.com.dravalix.dravalix.core.widgets.AnimatedView
import au.com.dravalix.dravalix.core.widgets.SlideToActView
import au.com.dravalix.dravalix.core.widgets.WrapContentHeightViewPager
import au.com.dravalix.dravalix.core.widgets.dialog.OnAmountConfirmListener
import au.com.dravalix.dravalix.core.widgets.dialog.OnPaymentFailed
import au.com.dravalix.dravalix.core.widgets.dialog.OnRecentPayment
import au.com.dravalix.dravalix.core.widgets.dialog.PaymentAmountDialog
import au.com.dravalix.dravalix.core.widgets.dialog.PaymentFailedDialog
import au.com.dravalix.dravalix.core.widgets.dialog.RecentPaymentDialog
import au.com.dravalix.dravalix.ui.homeV2.LoanDataListener
import au.com.dravalix.dravalix.ui.homeV2.NavigationController
import au.com.dravalix.dravalix.ui.homeV2.repay.fragments.BankAccountFragment
import au.com.dravalix.dravalix.ui.homeV2.repay.success.PaymentSuccessActivity

import com.airbnb.lottie.LottieAnimationView
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.google.android.material.tabs.TabLayout

/**
 * Also acts as the listener for the amount, recent-payment and failed-payment dialogs, for the
 * payment method pages' validity reports and for the slider, so those callbacks all come back into
 * this class.
 */
class RepayFragment : BaseFragment(),
    View.OnClickListener,
    OnAmountConfirmListener,
    LoanDataListener,
    PaymentDetailsValidityWatcher,
    SlideToActView.OnSlideCompleteListener,
    AnimatedView,
    OnPaymentFailed,
    OnRecentPayment {


    /**
     * Set in onAttach from the host activity, which must implement NavigationController. showData
     * uses it to report that payment is ready.
     */
    private var navigationController: NavigationController? = null
    /**
     * Assigned in onViewCreated. The tracking calls in onClick, renderUIState and
     * showPaymentAmountDialog rely on that having happened first.
     */
    private lateinit var mmeMixpanelManager: MMEMixpanelManager
    private var amountDialog: PaymentAmountDialog? = null
    private var recentPaymentDialog: RecentPaymentDialog? = null
    private var paymentFailedDialog: PaymentFailedDialog? = null
    /**
     * Stays null until onLoanSummaryLoaded, so every call through it before then is skipped by the
     * safe call.
     */
    private var viewModel: RepayViewModel? = null
    /**
     * Replaced each time getPaymentOptions emits. cardDetails is read from it whenever page 0 is
     * current.
     */
    private var paymentMethodAdapter: PaymentMethodAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_repay, container, false)
    }

    /**
     * A loan to focus that arrives before the loan summary (for example from a tapped payment
     * reminder) is kept until the view model exists.
     */
    private var pendingFocusedLoan: String? = null

    fun setFocusedLoan(applicationId: String) {
        // Applied directly if the view model exists. Otherwise the id is parked, and
        // setupViewModel applies it once its observers are registered.
        viewModel?.setFocusedLoan(applicationId) ?: run { pendingFocusedLoan = applicationId }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        mmeMixpanelManager = MMEMixpanelManager.getInstance()
        mmeMixpanelManager.track(MMAnalyticsEvents.PaymentView)
    }

    private fun setupViewModel(loanSummary: LoanSummary) {
        // The provider is scoped to this fragment, so once a RepayViewModel exists for it, a later
        // call returns that same instance and the factory, with its new loanSummary, is not used.
        viewModel = ViewModelProvider(this, RepayVMFactory(loanSummary))[RepayViewModel::class.java]
        with(viewModel!!) {
            // All observers use the fragment as lifecycle owner and dereference view!!, so an
            // emission needs the view to exist when it is delivered.
            getUIState().observe(this@RepayFragment) { renderUIState(it) }
            getHeaderData().observe(this@RepayFragment) { showHeaderData(it) }
            getPaymentOptions().observe(this@RepayFragment) { setPaymentMethodOptions(it) }
            getPaymentDisplayAmount().observe(this@RepayFragment) { view!!.findViewById<AppCompatTextView>(R.id.tvPayment).text = it }
            getSurchargeAmount().observe(this@RepayFragment) {
                if (it != null) view!!.findViewById<AppCompatTextView>(R.id.tvSurcharge).text = it
            }
        }
        // Cleared before applying so the parked loan is focused only once.
        pendingFocusedLoan?.let {
            pendingFocusedLoan = null
            viewModel?.setFocusedLoan(it)
        }
    }

    private fun renderUIState(uiState: RepayState) {
        // Runs for every state, so any state other than Loading dismisses the loading dialog
        // before its own handling.
        handleLoadingState(uiState)
        when (uiState) {
            is RepayState.NoPayableLoans -> showNothingToRepay()
            is RepayState.Data -> showData()
            is RepayState.PaymentSuccess -> {
                mmeMixpanelManager.track(MMAnalyticsEvents.PaymentSuccessful)
                activity?.let {
                    // Logs the adapter item behind the currently selected pager page.
                    Console.log("${(paymentMethodAdapter?.getItem(view!!.findViewById<WrapContentHeightViewPager>(R.id.view_pager).currentItem))}")
                    // Takes the surcharge text currently on screen. Bank account pages replace it
                    // with an empty string, so the success screen shows no surcharge for them.
                    val percent = "${view!!.findViewById<AppCompatTextView>(R.id.tvSurcharge).text}"
                    // Bank account payments carry no card surcharge
                    val percentToShow: String = when(paymentMethodAdapter?.getItem(view!!.findViewById<WrapContentHeightViewPager>(R.id.view_pager).currentItem)) {
                        is BankAccountFragment -> ""
                        else ->percent
                    }
                    PaymentSuccessActivity.launch(it, uiState.title, uiState.body, percentToShow)
                }
            }
            is RepayState.ShowPaymentDialog -> showPaymentAmountDialog(uiState.maxAmount)
            is RepayState.PaymentFailed -> {
                // Resets the slider so the user can try again after closing the failure dialog.
                // Null title or body become empty strings.
                view!!.findViewById<SlideToActView>(R.id.slideView).resetSlider()
                dialog?.dismissDialog()
                showPaymentFailedDialog(uiState.title.orEmpty(), uiState.body.orEmpty())
            }
            is RepayState.ShowRecentPaymentDialog -> {
                showRecentPaymentDialog()
            }
            is RepayState.Error -> {
                dialog?.dismissDialog()
                view!!.findViewById<SlideToActView>(R.id.slideView).resetSlider()
                // The error text is only shown as a toast. The slider is reset so the payment can
                // be retried.
                context?.showQuickToast(uiState.error)
            }
            else -> Unit
        }
    }

    private fun showRecentPaymentDialog() {
        recentPaymentDialog = (activity?.let {
            // Card details are passed only when page 0 is selected. Any other page sends null.
            val cardPaymentBody = if (view!!.findViewById<WrapContentHeightViewPager>(R.id.view_pager).currentItem == 0) {
                paymentMethodAdapter?.cardDetails
            } else {
                null
            }
            RecentPaymentDialog(
                it,
                this@RepayFragment,
                cardPaymentBody = cardPaymentBody
            )
        })
        recentPaymentDialog?.show()
    }

    private fun showPaymentFailedDialog(
        title: String,
        body: String
    ) {
        // Stays null if the fragment has no activity, in which case nothing is shown.
        paymentFailedDialog = activity?.let {
            PaymentFailedDialog(it, title, body, this@RepayFragment)
        }
        paymentFailedDialog?.show()
    }

    private fun handleLoadingState(uiState: RepayState) {
        // Compared by equality with RepayState.Loading, so only that exact state starts the
        // dialog.
        when (uiState == RepayState.Loading) {
            true -> dialog?.startLoadingDialog()
            else -> dialog?.dismissDialog()
        }
    }

    private fun showHeaderData(headerData: HeaderData) {
        view!!.findViewById<AppCompatTextView>(R.id.tvPaymentTitle).setText(
            when {
                headerData.isFreestyle -> R.string.freestyle_account_payment
                headerData.isPipV2 -> R.string.moneymeplus_account_payment
                headerData.isAutoPay -> R.string.autopay_account_payment
                headerData.isOneDebt -> R.string.onedebt_account_payment
                else -> R.string.pl_account_payment
            }
        )
        view!!.findViewById<AppCompatImageView>(R.id.ivLeftArrow).visibility =
            if (headerData.canGoPrev) View.VISIBLE else View.GONE
        view!!.findViewById<AppCompatImageView>(R.id.ivRightArrow).visibility =
            if (headerData.canGoNext) View.VISIBLE else View.GONE
        view!!.findViewById<AppCompatTextView>(R.id.tvBalanceOwing).text =
            headerData.balanceDisplay
        // When overdue, the overdue balance is shown. Otherwise the next amount and its formatted
        // date are shown, with an empty date if the formatter returns null.
        view!!.findViewById<AppCompatTextView>(R.id.tvPaymentInfo).text =
            if (headerData.isOverdue) getString(
                R.string.overdue_balance_amount,
                headerData.overdueBalance
            ) else getString(
                R.string.next_payment_of,
                headerData.nextPaymentAmount,
                DateTimeFormatter.getDefaultDisplayDate(headerData.nextPaymentDate) ?: ""
            )
        // This label is also a click target, and tapping it selects the NEXT amount type in
        // onClick.
        view!!.findViewById<AppCompatTextView>(R.id.tvNextPayment).text =
            if (headerData.isOverdue) getString(R.string.overdue_balance) else getString(R.string.label_next_payment)
    }

    private fun setPaymentMethodOptions(paymentOptions: ArrayList<PaymentMethod>) {
        context?.let {
            // A new adapter is built on every emission and replaces the previous one on the pager.
            // Skipped entirely while the fragment has no context.
            paymentMethodAdapter = PaymentMethodAdapter(
                this@RepayFragment,
                paymentOptions,
                it,
                childFragmentManager
            )
            val viewPager = view!!.findViewById<WrapContentHeightViewPager>(R.id.view_pager)
            viewPager.adapter = paymentMethodAdapter
            viewPager.apply {
                // Setting the limit to the page count keeps every payment method page alive. For
                // example, 2 methods gives a limit of 2, so card details entered on one page
                // survive swiping to another.
                offscreenPageLimit = paymentMethodAdapter?.count ?: 0
            }
            view!!.findViewById<TabLayout>(R.id.tabs).apply {
                // Links the tabs to the same pager so tab titles and selection follow the adapter.
                setupWithViewPager(view!!.findViewById<ViewPager>(R.id.view_pager))
            }

        }

    }

    private fun setupUI() {
        view!!.findViewById<AppCompatTextView>(R.id.tvEdit).setOnClickListener(this)
        view!!.findViewById<AppCompatImageView>(R.id.ivRightArrow).setOnClickListener(this)
        view!!.findViewById<AppCompatImageView>(R.id.ivLeftArrow).setOnClickListener(this)
        view!!.findViewById<AppCompatTextView>(R.id.tvEnterAmount).setOnClickListener(this)
        view!!.findViewById<AppCompatTextView>(R.id.tvFullBalance).setOnClickListener(this)
        view!!.findViewById<AppCompatTextView>(R.id.tvNextPayment).setOnClickListener(this)
        view!!.findViewById<SlideToActView>(R.id.slideView).apply {
            // Disabled until onPaymentDetailsChange reports valid details from the selected
            // payment method.
            isEnabled = false
            setOnSlideCompleteListener(this@RepayFragment)
        }
        showSkeletonLoading()
    }

    private fun showChoosePaymentMethod() {
        // Second step: flipper child 1 holds the method pages, and the amount, edit link and
        // slider become visible.
        view!!.findViewById<SkeletonLayout>(R.id.skeletonLayout).remove()
        view!!.findViewById<ViewFlipper>(R.id.vfPaymentAction).displayedChild = 1
        view!!.findViewById<AppCompatTextView>(R.id.tvPaymentLabel).setText(R.string.payment_amount)
        view!!.findViewById<View>(R.id.tvPayment).show()
        view!!.findViewById<View>(R.id.tvEdit).show()
        view!!.findViewById<View>(R.id.slideView).show()
        if (view!!.findViewById<WrapContentHeightViewPager>(R.id.view_pager).currentItem == 0) {
            view!!.findViewById<View>(R.id.tvSurcharge).show()
        } else {
            view!!.findViewById<View>(R.id.tvSurcharge).hide()
        }
    }

    /**
     * Reverses showChoosePaymentMethod, going back to flipper child 0 and hiding everything tied
     * to a chosen amount, including the slider.
     */
    private fun showChoosePaymentAmount() {
        view!!.findViewById<SkeletonLayout>(R.id.skeletonLayout).show()
        view!!.findViewById<ViewFlipper>(R.id.vfPaymentAction).displayedChild = 0
        view!!.findViewById<AppCompatTextView>(R.id.tvPaymentLabel).setText(R.string.choose_payment_amount)
        view!!.findViewById<View>(R.id.tvEdit).hide()
        view!!.findViewById<View>(R.id.tvPayment).hide()
        view!!.findViewById<View>(R.id.slideView).hide()
        view!!.findViewById<View>(R.id.tvSurcharge).hide()
    }

    private fun showSkeletonLoading() {
        view!!.findViewById<SkeletonLayout>(R.id.actionContainer).showSkeleton()
        view!!.findViewById<SkeletonLayout>(R.id.skeletonLayout).showSkeleton()
        view!!.findViewById<View>(R.id.tvSurcharge).hide()
    }

    private fun showData() {
        // Swaps both skeletons for their real content and tells the host that payment can proceed.
        view!!.findViewById<View>(R.id.tvSurcharge).hide()
        view!!.findViewById<SkeletonLayout>(R.id.actionContainer).showOriginal()
        view!!.findViewById<SkeletonLayout>(R.id.skeletonLayout).showOriginal()
        navigationController?.onPaymentReady(true)
    }

    private fun showNothingToRepay() {
        // Child 1 of viewFlipper is the empty state, filled with a title, black text and a static
        // image.
        view!!.findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = 1
        view!!.findViewById<AppCompatTextView>(R.id.tvTitle).setText(R.string.make_a_repayment)
        view!!.findViewById<AppCompatTextView>(R.id.tvText).apply {
            setText(R.string.nothing_to_repay)
            activity?.let { setTextColor(it.getColorCompat(R.color.black)) }
        }

        view!!.findViewById<LottieAnimationView>(R.id.ivImage).setImageResource(R.drawable.ic_empty_icon_default)
    }

    private fun showPaymentAmountDialog(maxAmount: Double?) {
        mmeMixpanelManager.track(MMAnalyticsEvents.PaymentEnterAmountAlertView)
        // The confirmed amount comes back through onAmountConfirm. maxAmount is passed as given,
        // null included.
        activity?.let { amountDialog = PaymentAmountDialog(it, maxAmount, this).apply { show() } }
    }

    private fun call() {
        val intent = Intent(Intent.ACTION_DIAL).also {
            // The dial URI comes from a string resource, so changing the number needs no code
            // change.
            it.data = Uri.parse(getString(R.string.mme_phone))
        }
        when {
            // Dials only if some activity can handle ACTION_DIAL. Otherwise it shows a toast and
            // calls finishAffinity on the host activity.
            activity?.packageManager != null && intent.resolveActivity(activity!!.packageManager) != null -> {
                startActivity(intent)
            }
            else -> {
                activity?.showQuickToast(getString(R.string.no_dialer_app_found))
                activity?.finishAffinity()
            }
        }
    }

    override fun onClick(v: View?) {
        // Compares against the ids of views looked up in the layout, which are the same values as
        // the R.id constants.
        when (v?.id) {
            // Editing returns to amount selection. The keyboard is hidden first so it does not
            // cover the choices.
            view!!.findViewById<AppCompatTextView>(R.id.tvEdit).id -> {
                view!!.findViewById<View>(R.id.tvSurcharge).hide()
                hideKeyboard()
                showChoosePaymentAmount()
            }
            // Switching loans hides the surcharge, and the view model then pushes fresh header
            // data through its observer.
            view!!.findViewById<AppCompatImageView>(R.id.ivRightArrow).id -> {
                viewModel?.goNext()
                view!!.findViewById<View>(R.id.tvSurcharge).hide()
            }
            view!!.findViewById<AppCompatImageView>(R.id.ivLeftArrow).id -> {
                viewModel?.goPrev()
                view!!.findViewById<View>(R.id.tvSurcharge).hide()
            }
            view!!.findViewById<AppCompatTextView>(R.id.tvFullBalance).id -> {
                mmeMixpanelManager.track(MMAnalyticsEvents.PaymentFullBalanceSelected)
                viewModel?.selectPaymentAmount(PaymentAmountType.FULL)
                showChoosePaymentMethod()
            }
            view!!.findViewById<AppCompatTextView>(R.id.tvNextPayment).id -> {
                mmeMixpanelManager.track(MMAnalyticsEvents.PaymentNextPaymentSelected)
                viewModel?.selectPaymentAmount(PaymentAmountType.NEXT)
                showChoosePaymentMethod()
            }
            // Opens no dialog itself. The view model answers with ShowPaymentDialog carrying the
            // maximum amount.
            view!!.findViewById<AppCompatTextView>(R.id.tvEnterAmount).id -> {
                viewModel?.onEnterAmount()
                mmeMixpanelManager.track(MMAnalyticsEvents.PaymentEnterAmountSelected)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host lacks NavigationController, instead of failing later at
        // showData.
        if (context is NavigationController) {
            navigationController = context
        } else {
            throw RuntimeException("$context must implement NavigationController")
        }
    }

    /**
     * setupViewModel is where the view model is created, so nothing view-model-driven runs before
     * this callback.
     */
    override fun onLoanSummaryLoaded(loanSummary: LoanSummary) {
        setupViewModel(loanSummary)
    }

    override fun onAmountConfirm(amount: Double) {
        // Dismisses the dialog, records the custom amount, then moves on to the payment method
        // step, in the same way as the full and next buttons.
        amountDialog?.dismiss()
        viewModel?.selectCustomPaymentAmount(amount)
        showChoosePaymentMethod()
    }

    override fun onPaymentDetailsChange(isValid: Boolean) {
        // The slider is enabled only while the reported details are valid. The surcharge is
        // visible only on page 0.
        view!!.findViewById<SlideToActView>(R.id.slideView).isEnabled = isValid
        if(view!!.findViewById<WrapContentHeightViewPager>(R.id.view_pager).currentItem == 0) {
            view!!.findViewById<View>(R.id.tvSurcharge).show()
        } else {
            view!!.findViewById<View>(R.id.tvSurcharge).hide()
        }
    }

    /**
     * The parameter named view shadows the fragment's view, so the pager is reached through
     * this.view.
     */
    override fun onSlideComplete(view: SlideToActView) {
        dialog?.dismissDialog()
        viewModel?.let {
            val cardPaymentBody = if (this.view!!.findViewById<WrapContentHeightViewPager>(R.id.view_pager).currentItem == 0) {
                paymentMethodAdapter?.cardDetails
            } else {
                null
            }
            // Starts no payment. The view model first checks for a recent scheduled payment, and
            // confirmation comes later through onHasRecentPayment.
            it.getHasLastSchedulePayment(cardPaymentBody = cardPaymentBody)
        }

    }

    override fun playAnimation() {
        // Plays the Lottie view that showNothingToRepay also fills with the empty-state image.
        view!!.findViewById<LottieAnimationView>(R.id.ivImage).playAnimation()
    }

    /**
     * Called from the payment failed dialog and dials through call().
     */
    override fun onCallNow() {
        call()
    }

    /**
     * Closes the failure dialog and any loading dialog, and resets the slider for another attempt.
     */
    override fun onGoBack() {
        paymentFailedDialog?.dismiss()
        dialog?.dismissDialog()
        view!!.findViewById<SlideToActView>(R.id.slideView).resetSlider()

    }

    override fun onHasRecentPayment(cardPaymentBody: CardPaymentBody?) {
        // Confirms with the card body the dialog was given in showRecentPaymentDialog, which is
        // null for pages other than 0.
        viewModel?.confirmPayment(cardPaymentBody)
        recentPaymentDialog?.dismiss()
        view!!.findViewById<SlideToActView>(R.id.slideView).resetSlider()
    }

    /**
     * Cancelling leaves no payment started and returns the slider to its start.
     */
    override fun onRecentPaymentDismiss() {
        recentPaymentDialog?.dismiss()
        dialog?.dismissDialog()
        view!!.findViewById<SlideToActView>(R.id.slideView).resetSlider()
    }

    companion object {
        private const val NO_CARD_SURCHARGE = "0"
        private const val VIEW_INDEX_PAYMENT_AMOUNT = 0
        private const val VIEW_INDEX_PAYMENT_METHOD = 1
        private const val VIEW_INDEX_REPAY_EMPTY = 1
    }

}
