/*
 * Shows the detail screen for a single card-backed credit account: its balance, card tile, action
 * shortcuts and any arrears or refinance notices. The fragment builds its ViewModel from the
 * argument bundle that newInstance writes, then observes four LiveData streams tied to the view
 * lifecycle. Screen states reach renderUi, which either redraws regions by switching ViewFlipper
 * children or, for one-shot states, opens a dialog or another activity. Taps travel the other way:
 * click listeners usually record an analytics event and call a ViewModel method rather than acting
 * directly. The host activity must implement NavigationController, which onAttach enforces, and
 * viewModel can only be used once onViewCreated has run setupViewModel.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.freestyleV2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.data.EmlAction
import au.com.dravalix.dravalix.core.data.EmlListener
import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setColorTint
import au.com.dravalix.dravalix.core.extension.setDisabled
import au.com.dravalix.dravalix.core.extension.setDrawableEnd
import au.com.dravalix.dravalix.core.extension.setDrawableTop
import au.com.dravalix.dravalix.core.extension.setEnabled
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.extension.showToast
import au.com.dravalix.dravalix.core.helper.LoanApplicationHelper
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.LoanInfo
import au.com.dravalix.dravalix.core.model.freestyle.CardStatus
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.dialog.BalanceOwingDialog
import au.com.dravalix.dravalix.core.widgets.dialog.InformationDialog
import au.com.dravalix.dravalix.core.widgets.dialog.InformationType
import au.com.dravalix.dravalix.core.widgets.dialog.OnRefinanceLearnMore
import au.com.dravalix.dravalix.core.widgets.dialog.RefinanceLearnMoreDialog
import au.com.dravalix.dravalix.core.widgets.dialog.SmsSentDialog
import au.com.dravalix.dravalix.core.widgets.dialog.WhatsNextDialog
import au.com.dravalix.dravalix.ui.eml_modals.activate_card.ActivateCardActivity
import au.com.dravalix.dravalix.ui.eml_modals.add_to_wallet.AddToWalletActivity
import au.com.dravalix.dravalix.ui.eml_modals.change_pin_card.ChangePinCardActivity
import au.com.dravalix.dravalix.ui.homeV2.HomeActivityV2
import au.com.dravalix.dravalix.ui.homeV2.HomeTab
import au.com.dravalix.dravalix.ui.homeV2.NavigationController
import au.com.dravalix.dravalix.ui.homeV2.home.LoanContainer
import au.com.dravalix.dravalix.ui.onboarding.FreestyleOnboardingActivity
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneActivity
import au.com.dravalix.dravalix.ui.transactions.TransactionsActivity
import au.com.dravalix.dravalix.ui.withdraw.WithdrawActivity
import com.elconfidencial.bubbleshowcase.BubbleShowCase
import com.elconfidencial.bubbleshowcase.BubbleShowCaseListener
import com.faltenreich.skeletonlayout.SkeletonLayout

/**
 * Acts as the click listener for the action shortcuts, the card-event callback target, the loan
 * container that exposes the loan id, the showcase-bubble listener and the callback for the
 * refinance learn-more dialog.
 */
class FreestyleV2Fragment : Fragment(), View.OnClickListener, EmlListener, LoanContainer,
    BubbleShowCaseListener, OnRefinanceLearnMore {

    /**
     * Both managers are set from process-wide instances in onViewCreated, so touching them before
     * then throws an uninitialized-property exception.
     */
    private lateinit var emlManager: EmlManager
    private lateinit var viewModel: FreestyleV2ViewModel
    private lateinit var mmeMixpanelManager: MMEMixpanelManager
    /**
     * Set in onAttach to the host activity, which is checked there, and used only to hand off the
     * make-a-payment flow.
     */
    private var navigationController: NavigationController? = null
    /**
     * The dialogs are kept in fields so that onDestroyView can dismiss any that are still showing;
     * each one is created anew whenever its state or tap arrives.
     */
    private var smsSentDialog: SmsSentDialog? = null
    private var whatsNextDialog: WhatsNextDialog? = null
    private var refinanceLearnMore: RefinanceLearnMoreDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The third argument, false, leaves the fragment manager to attach the inflated view to
        // the container.
        return inflater.inflate(R.layout.fragment_freestylev2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emlManager = EmlManager.instance
        mmeMixpanelManager = MMEMixpanelManager.instance
        // setupViewModel must run before initUi and before the analytics call, because the click
        // listeners that initUi installs call viewModel.
        setupViewModel()
        initUi()
        mmeMixpanelManager.track(MMAnalyticsEvents.FreestyleDetailView)
    }

    override fun onDestroyView() {
        smsSentDialog?.dismiss()
        smsSentDialog = null
        whatsNextDialog?.dismiss()
        whatsNextDialog = null
        refinanceLearnMore?.dismiss()
        refinanceLearnMore = null
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the lateinit viewModel is already assigned; it starts the
        // balance load whose result arrives through the getBalanceOwing observer.
        viewModel.fetchBalanceOwing()
    }

    private fun setupViewModel() {
        // Every argument is read with a safe call, so a fragment created without newInstance
        // passes nulls to the factory; the operation-hours flag then becomes null instead of
        // false.
        val factory =
            FreestyleV2VMFactory(
                activity?.application,
                arguments?.getParcelable(EXTRA_LOAN_INFO),
                arguments?.getBoolean(EXTRA_IS_OPERATION_HOURS, false),
                SharedPrefManager.instance,
                EmlManager.instance,
                arguments?.getParcelable(EXTRA_REFINANCE_INFO)
            )
        // Scoping the provider to this fragment keeps one ViewModel across configuration changes;
        // the factory is used only when none exists yet.
        val model = ViewModelProvider(this, factory).get(FreestyleV2ViewModel::class.java)
        // LiveData delivers values only once the view lifecycle is at least started, so renderUi
        // never runs before initUi has finished and viewModel has been assigned.
        model.freestyleV2State.observe(viewLifecycleOwner) { renderUi(it) }
        model.getBalanceOwing().observe(viewLifecycleOwner) {
            // A null value stands for "not loaded yet" and shows the bottom-sheet placeholder; a
            // non-null value replaces the placeholder through showBalanceOwing.
            if (it == null) {
                requireView().findViewById<SkeletonLayout>(R.id.skeletonLayout).showSkeleton()
            } else {
                showBalanceOwing(it)
            }
        }
        // Only an exact true enables the shortcut; false and null both disable it, so a missing
        // value leaves Pay Anyone off.
        model.getCanPayAnyone().observe(viewLifecycleOwner) {
            if (it == true) {
                requireView().findViewById<View>(R.id.tvPayAnyone).setEnabled()
            } else {
                requireView().findViewById<View>(R.id.tvPayAnyone).setDisabled()
            }
        }

        model.getCanWithdraw().observe(viewLifecycleOwner) {
            if (it == true) {
                requireView().findViewById<View>(R.id.tvWithdraw).setEnabled()
            } else {
                requireView().findViewById<View>(R.id.tvWithdraw).setDisabled()
            }
        }
        // Assigned last, after the observers are registered; this is safe only because LiveData
        // holds back dispatch until the view is started.
        viewModel = model
    }

    private fun initUi() {
        // All three shortcuts start disabled, so nothing can be tapped until the observers or a
        // render state enable them; they share this fragment's onClick.
        requireView().findViewById<AppCompatTextView>(R.id.tvWithdraw).run {
            setDisabled()
            setOnClickListener(this@FreestyleV2Fragment)
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvPayAnyone).run {
            setDisabled()
            setOnClickListener(this@FreestyleV2Fragment)
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvTransactions).run {
            setDisabled()
            setOnClickListener(this@FreestyleV2Fragment)
        }
        // The balance-owing label and the status text also route through onClick, where they open
        // the balance-owing breakdown and the queue information.
        requireView().findViewById<AppCompatTextView>(R.id.tvSecondLineLabel).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tvStatus).setOnClickListener(this)
    }

    private fun renderUi(state: FreestyleV2State) {
        // States split into two kinds: layout states such as Default, Arrears, SoftArrears,
        // PayPlan, InReview and Pending redraw the screen, while the Show and Launch states cause
        // one-off side effects. Any state not listed falls into the empty else branch.
        when (state) {
            is FreestyleV2State.Default -> showDefaultUi(
                state.availableCreditLimit,
                state.cardNumber,
                state.cardStatus
            )
            is FreestyleV2State.Arrears -> {
                showArrearsUi(
                    state.overdue,
                    state.isEligibleForRefinance,
                    state.isRefinanceInProgress,
                    state.isRefinanceUnderReview
                )
            }
            is FreestyleV2State.SoftArrears -> {
                showSoftArrearsUi(state.overdue)
            }
            is FreestyleV2State.PayPlan -> showPayPlanUi(
                state.overdue,
                state.isEligibleForRefinance,
                state.isRefinanceInProgress,
                state.isRefinanceUnderReview
            )
            is FreestyleV2State.InReview -> {
                showUnderReviewUi(state.requestedProduct, state.applicationId)
            }
            is FreestyleV2State.Pending -> showPendingUi(state.applicationId)
            is FreestyleV2State.ShowCardDetails -> {
                // Card details need both ids; when either is null the tap does nothing at all,
                // with no error shown.
                if (state.companyId != null && state.externalAccountId != null) {
                    showCardDetails(state.companyId, state.externalAccountId)
                }
            }
            is FreestyleV2State.ShowBalanceOwingDialog -> {
                // A new BalanceOwingDialog is built for each state, and it is not stored, so
                // onDestroyView does not dismiss it.
                context?.let {
                    BalanceOwingDialog(
                        it,
                        state.balanceAmount,
                        state.balanceOwing,
                        state.productType
                    ).show()
                }
            }
            is FreestyleV2State.ShowResendSmsDialog -> {
                // Stored so that onDestroyView can dismiss it; when the fragment is detached,
                // activity is null and nothing is shown.
                smsSentDialog = activity?.let { SmsSentDialog(it) }
                smsSentDialog?.show()
            }
            is FreestyleV2State.LaunchActivateCardActivity -> {
                // Each launch below checks for a null id and for a missing activity or context,
                // and skips the launch quietly in either case.
                if (state.applicationId != null) {
                    activity?.let {
                        ActivateCardActivity.launch(
                            it, state.applicationId,
                            state.isGooglePayInstalled, state.isGooglePayEnabled
                        )
                    }
                }
            }
            is FreestyleV2State.LaunchChangePinCardActivity -> {
                if (state.companyId != null) {
                    activity?.let {
                        ChangePinCardActivity.launch(
                            it,
                            state.companyId, state.externalAccountId
                        )
                    }
                }
            }
            is FreestyleV2State.LaunchAddToWalletActivity -> {
                activity?.let {
                    AddToWalletActivity.launch(
                        it, state.companyId, state.externalAccountId,
                        state.isGooglePayInstalled, state.isGooglePayEnabled
                    )
                }
            }
            is FreestyleV2State.LaunchWithdrawActivity -> {
                if (state.applicationId != null) {
                    activity?.let {
                        WithdrawActivity.launch(it, state.applicationId)
                    }
                }
            }
            is FreestyleV2State.LaunchMakeAPayment -> {
                if (state.applicationId != null) {
                    // Unlike the other launches, payment is handed to the host activity through
                    // NavigationController instead of this fragment starting an activity.
                    navigationController?.onMakePayment(state.applicationId!!)
                }
            }
            is FreestyleV2State.LaunchTransactionActivity -> {
                context?.let {
                    if (state.applicationId != null) {
                        TransactionsActivity.launch(
                            it, state.applicationId, state.balanceOwing,
                            state.clearedPayments
                        )
                    }
                }
            }
            is FreestyleV2State.LaunchPayAnyoneActivity -> {
                if (state.applicationId != null) {
                    activity?.let {
                        PayAnyoneActivity.launch(
                            it, state.applicationId, state.availableCreditLimit
                        )
                    }
                }
            }
            is FreestyleV2State.LoadHome -> {
                context?.let {
                    HomeActivityV2.launch(it, HomeTab.Home)
                }
            }
            is FreestyleV2State.Error -> {
                // Errors reach the user only as a toast; the layout keeps whatever state it showed
                // before.
                activity?.showToast(state.error)
            }
            is FreestyleV2State.ShowFreestyleOnBoarding -> {
                activity?.let {
                    FreestyleOnboardingActivity.launch(
                        interestDisplay = state.interestDisplay,
                        isGooglePayInstalled = state.isGooglePayInstalled,
                        isGooglePayEnabled = state.isGooglePayEnabled,
                        companyId = state.companyId,
                        externalAccountId = state.externalAccountId,
                        activity = it
                    )
                }
            }
            is FreestyleV2State.SkeletonLoading -> {
                handleSkeletonLoading()
            }
            is FreestyleV2State.ShowAddToWalletButton -> {
                // The wallet and PIN states share the clEmlButton container and pick different
                // vfEmlButton children; each render replaces the container's click listener, so
                // the tap follows the most recent of these states.
                requireView().findViewById<View>(R.id.clEmlButton).show()
                requireView().findViewById<SkeletonLayout>(R.id.skeletonLayout)
                    .setBackgroundResource(R.color.white)
                requireView().findViewById<ViewFlipper>(R.id.vfEmlButton).displayedChild =
                    INDEX_ADD_TO_WALLET
                // The listener goes on the container, while the refinance tile puts its listener
                // on vfEmlButton itself, so both can end up set on the same screen.
                requireView().findViewById<ConstraintLayout>(R.id.clEmlButton).setOnClickListener {
                    mmeMixpanelManager.track(MMAnalyticsEvents.FreestyleDetailAddToWallet)
                    viewModel.onLaunchAddToWallet()
                }
            }
            is FreestyleV2State.ShowChangeCardPinButton -> {
                requireView().findViewById<View>(R.id.clEmlButton).show()
                requireView().findViewById<SkeletonLayout>(R.id.skeletonLayout)
                    .setBackgroundResource(R.color.white)
                requireView().findViewById<ViewFlipper>(R.id.vfEmlButton).displayedChild =
                    INDEX_CHANGE_CARD_PIN
                requireView().findViewById<ConstraintLayout>(R.id.clEmlButton).setOnClickListener {
                    viewModel.onLaunchChangePinCard()
                    mmeMixpanelManager.track(MMAnalyticsEvents.FreestyleDetailCreatePIN)
                }
            }
            is FreestyleV2State.QueueClick -> {
                activity?.let {
                    InformationDialog(it, InformationType.IN_THE_QUEUE).show()
                }
            }
            is FreestyleV2State.HideEmlButton -> {
                // Hiding the button also swaps the bottom sheet's background back to the drawable
                // with rounded top corners, whereas the two states above paint it plain white.
                requireView().findViewById<View>(R.id.clEmlButton).hide()
                requireView().findViewById<SkeletonLayout>(R.id.skeletonLayout)
                    .setBackgroundResource(R.drawable.shape_top_rounded_white_corner)
            }
            is FreestyleV2State.RefinanceNextStage -> {
                // A refinance application can only continue when both the activity and the loan
                // application are present.
                activity?.let { activity ->
                    state.loanApplication?.let {
                        LoanApplicationHelper.refinanceContinueApplication(activity, it)
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun showRefinanceTile(
        isEligibleForRefinance: Boolean?,
        isRefinanceInProgress: Boolean?,
        isRefinanceUnderReview: Boolean?,
        overdue: String?
    ) {
        // The branches are checked in order, so eligibility wins over in-progress, which wins over
        // under-review. For example, eligible = null with inProgress = true takes the second
        // branch, and all three null or false remove the tile.
        when {
            (isEligibleForRefinance == true) -> {
                // The learn-more dialog opens on its own only while the preference says it has not
                // been seen; this fragment is its callback, so its learn-more action ends in
                // onClickLearnMore.
                if (!SharedPrefManager.instance.hasSeenRefinanceLearnMore()) {
                    refinanceLearnMore = context?.let { RefinanceLearnMoreDialog(it, this) }
                    refinanceLearnMore?.show()
                }
                requireView().findViewById<View>(R.id.clEmlButton).show()
                requireView().findViewById<ViewFlipper>(R.id.vfEmlButton).displayedChild =
                    INDEX_SHOW_REFINANCE
                // Both the tile and its button open the Products tab of the home activity.
                requireView().findViewById<ViewFlipper>(R.id.vfEmlButton).setOnClickListener {
                    activity?.let { activity ->
                        HomeActivityV2.launch(
                            activity,
                            HomeTab.Products
                        )
                    }
                }
                requireView().findViewById<AppCompatButton>(R.id.btn_learn_more)
                    .setOnClickListener {
                        activity?.let { activity ->
                            HomeActivityV2.launch(
                                activity,
                                HomeTab.Products
                            )
                        }
                    }
            }
            (isRefinanceInProgress == true) -> {
                // Reuses the same refinance child as the eligible case but rewrites its title and
                // button text, and routes both taps to the ViewModel's in-progress handler.
                requireView().findViewById<View>(R.id.clEmlButton).show()
                requireView().findViewById<AppCompatTextView>(R.id.tv_title).text =
                    getString(R.string.youre_almost_done_refinancing_your_loan)
                requireView().findViewById<AppCompatButton>(R.id.btn_learn_more).text =
                    getString(R.string.continue_btn_label)
                requireView().findViewById<ViewFlipper>(R.id.vfEmlButton).run {
                    displayedChild =
                        INDEX_SHOW_REFINANCE
                    setOnClickListener {
                        viewModel.refinanceInProgressClick()
                    }
                }
                requireView().findViewById<AppCompatButton>(R.id.btn_learn_more)
                    .setOnClickListener {
                        viewModel.refinanceInProgressClick()
                    }
            }
            (isRefinanceUnderReview == true) -> {
                refinanceUnderReviewUI(isRefinanceUnderReview, overdue)
            }
            else -> {
                // Runs when no refinance flag is true, removing the button container that the
                // arrears and pay-plan layouts may otherwise show.
                requireView().findViewById<View>(R.id.clEmlButton).remove()
            }
        }
    }

    /**
     * Reached from showRefinanceTile only when the under-review flag is true. It redraws the main
     * area as an overdue view with the card suspended and only Transactions enabled, and it also
     * sets each shortcut's top icon.
     */
    private fun refinanceUnderReviewUI(isRefinanceUnderReview: Boolean? = false, overdue: String?) {
        if (isRefinanceUnderReview == true) {
            // The layout shown depends on which parent render called this, because it overwrites
            // part of what showArrearsUi or showPayPlanUi set just before.
            requireView().findViewById<ViewFlipper>(R.id.vfFreestyle).displayedChild = INDEX_FREESTYLE
            showSkeletonOriginal()
            requireView().findViewById<View>(R.id.ivBackdrop).remove()
            requireView().findViewById<ViewFlipper>(R.id.vfLoanStatus).displayedChild = INDEX_UNDERWRITING
            requireView().findViewById<AppCompatTextView>(R.id.tvAvailableCreditLabel).text =
                getString(R.string.you_are_overdue_by)
            requireView().findViewById<AppCompatTextView>(R.id.tvAvailableCredit).text = overdue
            requireView().findViewById<ViewFlipper>(R.id.vfCard).displayedChild = INDEX_CARD_SUSPENDED
            requireView().findViewById<AppCompatTextView>(R.id.tvWithdraw).run {
                setDisabled()
                setDrawableTop(R.drawable.ic_withdraw)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvPayAnyone).run {
                setDisabled()
                setDrawableTop(R.drawable.ic_pay)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvTransactions).run {
                setEnabled()
                setDrawableTop(R.drawable.ic_transactions)
            }
            // getColorCompat returns a nullable value, and each let skips the recolour when no
            // colour is returned.
            getColorCompat(R.color.white)?.let { requireView().findViewById<AppCompatTextView>(R.id.tvWithdraw).setTextColor(it) }
            getColorCompat(R.color.white)?.let { requireView().findViewById<AppCompatTextView>(R.id.tvPayAnyone).setTextColor(it) }
            getColorCompat(R.color.white)?.let { requireView().findViewById<AppCompatTextView>(R.id.tvTransactions).setTextColor(it) }
            getColorCompat(R.color.white)?.let { requireView().findViewById<AppCompatTextView>(R.id.tvAvailableCreditLabel).setTextColor(it) }
            getColorCompat(R.color.white)?.let { requireView().findViewById<AppCompatTextView>(R.id.tvAvailableCredit).setTextColor(it) }
            requireView().findViewById<AppCompatTextView>(R.id.tvPayNow).setBackgroundResource(R.drawable.btn_teal)
            requireView().findViewById<ViewFlipper>(R.id.vfCard).setOnClickListener {
                viewModel.onMakeAPaymentClick()
            }
        }
    }

    private fun showPendingUi(applicationId: String?) {
        // Pending uses its own flipper child, so none of the credit, card or shortcut views are
        // updated here.
        requireView().findViewById<ViewFlipper>(R.id.vfFreestyle).displayedChild = INDEX_PENDING
        requireView().findViewById<AppCompatTextView>(R.id.tv_applied_for_pending).text =
            getString(R.string.you_are_applying)
        requireView().findViewById<AppCompatTextView>(R.id.tv_loan_number_pending).text =
            getString(R.string.account_id_value, applicationId)
        // The async button shows the resend-SMS action; setOnClickAsync hands each tap to
        // viewModel.resendSms.
        requireView().findViewById<ButtonAsync>(R.id.btn_action).run {
            show()
            setTitle("Resend SMS")
            setBackground(R.drawable.btn_rounded_black)
            setDrawableEnd(R.drawable.ic_btn_sms)
            setOnClickAsync {
                viewModel.resendSms()
            }
        }
    }

    private fun handleSkeletonLoading() {
        // Switches the status and card flippers to their loading children and shows placeholders
        // over the amount, the card and the bottom sheet together.
        requireView().findViewById<ViewFlipper>(R.id.vfLoanStatus).displayedChild = INDEX_UNDERWRITING
        requireView().findViewById<ViewFlipper>(R.id.vfCard).displayedChild = INDEX_CARD_LOADING
        requireView().findViewById<SkeletonLayout>(R.id.skeletonAmount).showSkeleton()
        requireView().findViewById<SkeletonLayout>(R.id.skeletonCard).showSkeleton()
        requireView().findViewById<SkeletonLayout>(R.id.skeletonLayout).showSkeleton()
    }

    private fun showSkeletonOriginal() {
        // Reveals only the amount placeholder; the bottom-sheet placeholder is revealed by
        // showBalanceOwing when balance data arrives.
        requireView().findViewById<SkeletonLayout>(R.id.skeletonAmount).showOriginal()
    }

    private fun showCardDetails(companyId: Int, externalAccountId: String) {
        activity?.let {
            // The card flipper is passed in as the view that the card-manager call works with.
            emlManager.showCardDetails(it, companyId, externalAccountId, requireView().findViewById(R.id.vfCard))
        }
    }

    private fun showSoftArrearsUi(overdue: String?) {
        // Soft arrears uses the same overdue layout as arrears but leaves the background, logo
        // tint and refinance tile alone, so these keep whatever an earlier render set.
        requireView().findViewById<ViewFlipper>(R.id.vfFreestyle).displayedChild = INDEX_FREESTYLE
        showSkeletonOriginal()
        requireView().findViewById<ViewFlipper>(R.id.vfLoanStatus).displayedChild = INDEX_UNDERWRITING
        requireView().findViewById<AppCompatTextView>(R.id.tvAvailableCreditLabel).text =
            getString(R.string.you_are_overdue_by)
        requireView().findViewById<AppCompatTextView>(R.id.tvAvailableCredit).text = overdue
        requireView().findViewById<ViewFlipper>(R.id.vfCard).displayedChild = INDEX_CARD_SUSPENDED
        requireView().findViewById<View>(R.id.tvWithdraw).setDisabled()
        requireView().findViewById<View>(R.id.tvPayAnyone).setDisabled()
        requireView().findViewById<View>(R.id.tvTransactions).setEnabled()
        getColorCompat(R.color.white)?.let { requireView().findViewById<AppCompatTextView>(R.id.tvWithdraw).setTextColor(it) }
        getColorCompat(R.color.white)?.let { requireView().findViewById<AppCompatTextView>(R.id.tvPayAnyone).setTextColor(it) }
        getColorCompat(R.color.white)?.let { requireView().findViewById<AppCompatTextView>(R.id.tvTransactions).setTextColor(it) }
        getColorCompat(R.color.white)?.let { requireView().findViewById<AppCompatTextView>(R.id.tvAvailableCredit).setTextColor(it) }
        requireView().findViewById<AppCompatTextView>(R.id.tvPayNow).setBackgroundResource(R.drawable.selector_rounded_button_lime)
        requireView().findViewById<ViewFlipper>(R.id.vfCard).setOnClickListener {
            viewModel.onMakeAPaymentClick()
        }
    }

    private fun showPayPlanUi(
        overdue: String?,
        isEligibleForRefinance: Boolean?,
        isRefinanceInProgress: Boolean?,
        isRefinanceUnderReview: Boolean?
    ) {
        // Pay plan differs from arrears in its "behind by" label, the white amount and its own
        // description and button text, and it ends by drawing the refinance tile.
        requireView().findViewById<ViewFlipper>(R.id.vfFreestyle).displayedChild = INDEX_FREESTYLE
        showSkeletonOriginal()
        requireView().findViewById<AppCompatImageView>(R.id.ivLogoNew)
            .setColorTint(R.color.white)
        // The background and white logo tint are applied here and in showArrearsUi and the
        // inactive-card branch; no code shown here restores them.
        requireView().findViewById<ScrollView>(R.id.parent)
            .setBackgroundResource(R.drawable.bg_freestyle_home_arrears)
        requireView().findViewById<ViewFlipper>(R.id.vfLoanStatus).displayedChild = INDEX_UNDERWRITING
        requireView().findViewById<AppCompatTextView>(R.id.tvAvailableCreditLabel).run {
            text = getString(R.string.you_are_behind_by)
            getColorCompat(R.color.white)?.let { setTextColor(it) }
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvAvailableCredit).run {
            text = overdue
            getColorCompat(R.color.white)?.let { setTextColor(it) }
        }
        requireView().findViewById<ViewFlipper>(R.id.vfCard).displayedChild = INDEX_CARD_SUSPENDED
        requireView().findViewById<View>(R.id.tvWithdraw).setDisabled()
        requireView().findViewById<View>(R.id.tvPayAnyone).setDisabled()
        requireView().findViewById<View>(R.id.tvTransactions).setEnabled()
        getColorCompat(R.color.white)?.let { requireView().findViewById<AppCompatTextView>(R.id.tvWithdraw).setTextColor(it) }
        getColorCompat(R.color.white)?.let { requireView().findViewById<AppCompatTextView>(R.id.tvPayAnyone).setTextColor(it) }
        getColorCompat(R.color.white)?.let { requireView().findViewById<AppCompatTextView>(R.id.tvTransactions).setTextColor(it) }
        getColorCompat(R.color.white)?.let { requireView().findViewById<AppCompatTextView>(R.id.tvAvailableCredit).setTextColor(it) }
        requireView().findViewById<AppCompatTextView>(R.id.tvDescription).text =
            getString(R.string.pay_now_to_reactivate)
        requireView().findViewById<AppCompatTextView>(R.id.tvPayNow).text =
            getString(R.string.make_a_payment)
        requireView().findViewById<AppCompatTextView>(R.id.tvPayNow)
            .setBackgroundResource(R.drawable.selector_rounded_button_lime)
        requireView().findViewById<ViewFlipper>(R.id.vfCard).setOnClickListener {
            viewModel.onMakeAPaymentClick()
        }
        // Called last so that the refinance tile can show, change or remove clEmlButton after the
        // rest of the layout has been drawn.
        showRefinanceTile(
            isEligibleForRefinance,
            isRefinanceInProgress,
            isRefinanceUnderReview,
            overdue
        )
    }

    private fun showArrearsUi(
        overdue: String?,
        isEligibleForRefinance: Boolean?,
        isRefinanceInProgress: Boolean?,
        isRefinanceUnderReview: Boolean?
    ) {
        // Arrears shows the overdue amount in red under a white label. The card tile turns into a
        // make-a-payment button, and only Transactions stays enabled.
        requireView().findViewById<ViewFlipper>(R.id.vfFreestyle).displayedChild = INDEX_FREESTYLE
        showSkeletonOriginal()
        requireView().findViewById<ScrollView>(R.id.parent)
            .setBackgroundResource(R.drawable.bg_freestyle_home_arrears)
        requireView().findViewById<AppCompatImageView>(R.id.ivLogoNew)
            .setColorTint(R.color.white)
        requireView().findViewById<ViewFlipper>(R.id.vfLoanStatus).displayedChild = INDEX_UNDERWRITING
        requireView().findViewById<AppCompatTextView>(R.id.tvAvailableCreditLabel).run {
            text = getString(R.string.you_are_overdue_by)
            getColorCompat(R.color.white)?.let { setTextColor(it) }
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvAvailableCredit).run {
            text = overdue
            // Only the amount is red here; pay plan paints it white.
            getColorCompat(R.color.redv2)?.let { setTextColor(it) }
        }
        requireView().findViewById<ViewFlipper>(R.id.vfCard).displayedChild = INDEX_CARD_SUSPENDED
        requireView().findViewById<View>(R.id.tvWithdraw).setDisabled()
        requireView().findViewById<View>(R.id.tvPayAnyone).setDisabled()
        requireView().findViewById<View>(R.id.tvTransactions).setEnabled()
        getColorCompat(R.color.white)?.let { requireView().findViewById<AppCompatTextView>(R.id.tvWithdraw).setTextColor(it) }
        getColorCompat(R.color.white)?.let { requireView().findViewById<AppCompatTextView>(R.id.tvPayAnyone).setTextColor(it) }
        getColorCompat(R.color.white)?.let { requireView().findViewById<AppCompatTextView>(R.id.tvTransactions).setTextColor(it) }
        requireView().findViewById<ViewFlipper>(R.id.vfCard).setOnClickListener {
            viewModel.onMakeAPaymentClick()
        }
        // As with pay plan, the refinance tile decides the final state of the button container.
        showRefinanceTile(
            isEligibleForRefinance,
            isRefinanceInProgress,
            isRefinanceUnderReview,
            overdue
        )
    }

    private fun showDefaultUi(
        availableCreditLimit: String?,
        cardNumber: String?,
        cardStatus: String?
    ) {
        // Withdraw and Pay Anyone are not enabled or disabled here; their state comes from the
        // getCanWithdraw and getCanPayAnyone observers.
        requireView().findViewById<ViewFlipper>(R.id.vfFreestyle).displayedChild = INDEX_FREESTYLE
        showSkeletonOriginal()
        requireView().findViewById<ViewFlipper>(R.id.vfLoanStatus).displayedChild = INDEX_UNDERWRITING
        requireView().findViewById<ViewFlipper>(R.id.vfCard).displayedChild = INDEX_WITH_CARD
        requireView().findViewById<AppCompatTextView>(R.id.tvAvailableCredit).text =
            availableCreditLimit
        // showCardStatus then sets the card flipper child on every path, replacing the child
        // chosen just above.
        showCardStatus(cardNumber, cardStatus)
        requireView().findViewById<View>(R.id.tvTransactions).setEnabled()
        getColorCompat(R.color.white)?.let { requireView().findViewById<AppCompatTextView>(R.id.tvWithdraw).setTextColor(it) }
        getColorCompat(R.color.white)?.let { requireView().findViewById<AppCompatTextView>(R.id.tvPayAnyone).setTextColor(it) }
        getColorCompat(R.color.white)?.let { requireView().findViewById<AppCompatTextView>(R.id.tvTransactions).setTextColor(it) }
    }

    private fun showCardStatus(cardNumber: String?, cardStatus: String?) {
        requireView().findViewById<ViewFlipper>(R.id.vfLoanStatus).displayedChild = INDEX_UNDERWRITING

        when {
            // The branch depends on the card number and status together. For example, number
            // "1234" with an active status shows the masked card, number null with status null
            // asks the user to activate, and number "1234" with status null goes to
            // cardStatusStates.
            cardNumber == null && cardStatus == null -> {
                // The activate-card screen opens by itself only until it has been seen once.
                if (!SharedPrefManager.instance.hasSeenActivateCard()) viewModel.onActivateCardClick()
                // Starts timing the same analytics event that the activation tap below later
                // records.
                mmeMixpanelManager.time(MMAnalyticsEvents.FreestyleDetailActivateCard)
                requireView().findViewById<ViewFlipper>(R.id.vfCard).displayedChild =
                    INDEX_CARD_SUSPENDED
                requireView().findViewById<AppCompatImageView>(R.id.ivIcon)
                    .setImageResource(R.drawable.ic_emoji_party)
                requireView().findViewById<AppCompatTextView>(R.id.tvTitle).run {
                    text = getString(R.string.get_your_freestyle)
                }
                // remove is applied to the description, and no branch shown here brings it back.
                requireView().findViewById<View>(R.id.tvDescription).remove()
                requireView().findViewById<AppCompatTextView>(R.id.tvPayNow).run {
                    text = getString(R.string.activate_for_free)
                    setBackgroundResource(R.drawable.selector_rounded_button_lime)
                }
                requireView().findViewById<ViewFlipper>(R.id.vfCard).setOnClickListener {
                    mmeMixpanelManager.track(MMAnalyticsEvents.FreestyleDetailActivateCard)
                    viewModel.onActivateCardClick()
                }
            }
            // Equality is tested against the status enum's text, so a status string that differs
            // in case or spelling falls through to the else branch.
            cardNumber != null && cardStatus == CardStatus.ACTIVE.text -> {
                requireView().findViewById<ViewFlipper>(R.id.vfCard).displayedChild =
                    INDEX_CARD_ACTIVE
                requireView().findViewById<AppCompatTextView>(R.id.tvCardNumber).text =
                    getString(R.string.hidden_card_number, cardNumber)
                requireView().findViewById<ViewFlipper>(R.id.vfCard).setOnClickListener {
                    viewModel.onShowCardDetails()
                }
            }
            else -> {
                // Covers every non-active combination that is not the activation case, including
                // unknown status strings and a null status with a card number.
                cardStatusStates(cardStatus)
            }
        }
    }

    private fun callDravaLix() {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse(getString(R.string.mme_phone))
        val packageManager = activity?.packageManager
        // resolveActivity returns null when no installed app handles the dial intent; starting the
        // activity then would throw ActivityNotFoundException.
        if (packageManager != null && intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            activity?.showQuickToast(getString(R.string.no_dialer_app_found))
            // When no dialer exists, a short toast is shown and then finishAffinity closes this
            // activity and the ones below it in the task.
            activity?.finishAffinity()
        }
    }

    private fun cardStatusStates(cardStatus: String?) {
        // Every status first switches to the suspended card child and hides the button container;
        // a status that matches none of the four branches stops after these two steps.
        requireView().findViewById<ViewFlipper>(R.id.vfCard).displayedChild = INDEX_CARD_SUSPENDED
        requireView().findViewById<View>(R.id.clEmlButton).hide()

        // Inactive is the one status the user can reverse from here, through the unfreeze action,
        // and it alone also recolours the background and logo.
        if (cardStatus == CardStatus.INACTIVE.text) {
            (requireView().findViewById<AppCompatImageView>(R.id.ivLogoNew)).setColorTint(
                R.color.white
            )
            (requireView().findViewById<ScrollView>(R.id.parent)).setBackgroundResource(R.drawable.bg_freestyle_home_arrears)
            requireView().findViewById<AppCompatImageView>(R.id.ivIcon)
                .setImageResource(R.drawable.ic_emoji_lock)
            requireView().findViewById<AppCompatTextView>(R.id.tvTitle).run {
                text = getString(R.string.freestyle_card_frozen)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvDescription).run {
                text = getString(R.string.tap_here_to_unfreeze)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvPayNow).run {
                text = getString(R.string.unfreeze)
                setBackgroundResource(R.drawable.selector_rounded_button_lime)
            }
            requireView().findViewById<ViewFlipper>(R.id.vfCard).setOnClickListener {
                mmeMixpanelManager.track(MMAnalyticsEvents.FreestyleDetailUnfreezeCard)
                viewModel.onUnfreezeClick()
            }
        } else if (cardStatus == CardStatus.SUSPECTED_FRAUD.text) {
            requireView().findViewById<AppCompatImageView>(R.id.ivIcon)
                .setImageResource(R.drawable.ic_emoji_lock)
            requireView().findViewById<AppCompatTextView>(R.id.tvTitle).run {
                text = getString(R.string.freestyle_card_suspended)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvDescription).run {
                text = getString(R.string.suspected_fraudulent_activity)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvPayNow).run {
                text = getString(R.string.call_to_reactivate)
                setBackgroundResource(R.drawable.selector_rounded_button_lime)
            }
            requireView().findViewById<ViewFlipper>(R.id.vfCard).setOnClickListener {
                callDravaLix()
            }
        } else if (cardStatus == CardStatus.PIN_TRIES_EXCEED.text) {
            requireView().findViewById<AppCompatImageView>(R.id.ivIcon)
                .setImageResource(R.drawable.ic_emoji_lock)
            requireView().findViewById<AppCompatTextView>(R.id.tvTitle).run {
                text = getString(R.string.freestyle_card_suspended)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvDescription).run {
                text = getString(R.string.call_to_reactivate)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvPayNow).run {
                text = getString(R.string.unfreeze_now)
                setBackgroundResource(R.drawable.selector_rounded_button_lime)
            }
            requireView().findViewById<ViewFlipper>(R.id.vfCard).setOnClickListener {
                callDravaLix()
            }
        } else if (cardStatus == CardStatus.EXPIRED.text) {
            requireView().findViewById<AppCompatImageView>(R.id.ivIcon)
                .setImageResource(R.drawable.ic_emoji_warning)
            requireView().findViewById<AppCompatTextView>(R.id.tvTitle).run {
                text = getString(R.string.freestyle_card_expired)
            }
            requireView().findViewById<View>(R.id.tvDescription).remove()
            requireView().findViewById<AppCompatTextView>(R.id.tvPayNow).run {
                text = getString(R.string.call_us_to_renew)
                setBackgroundResource(R.drawable.selector_rounded_button_lime)
            }
            requireView().findViewById<ViewFlipper>(R.id.vfCard).setOnClickListener {
                callDravaLix()
            }
        }
    }

    private fun showUnderReviewUi(requestedProduct: String?, applicationId: String?) {
        // Shows the application id and a what's-next button for an application that is still being
        // assessed.
        requireView().findViewById<ViewFlipper>(R.id.vfFreestyle).displayedChild = INDEX_UNDERWRITING
        requireView().findViewById<AppCompatTextView>(R.id.tv_loan_number).run {
            text = getString(R.string.account_id_value, applicationId)
        }
        requireView().findViewById<AppCompatButton>(R.id.btn_whats_next).run {
            show()
            setOnClickListener {
                // The dialog is built on each tap and kept in the field so that onDestroyView can
                // dismiss it.
                whatsNextDialog = activity?.let {
                    WhatsNextDialog(
                        it, requestedProduct
                    )
                }
                whatsNextDialog?.show()
            }
        }
    }

    private fun showBalanceOwing(bottomSheetData: FreestyleBottomSheetData) {
        // Called only with non-null data from the observer; it swaps the bottom-sheet placeholder
        // for the real content before filling it in.
        requireView().findViewById<SkeletonLayout>(R.id.skeletonLayout).showOriginal()
        when (bottomSheetData) {
            is FreestyleBottomSheetData.Default -> {
                requireView().findViewById<AppCompatTextView>(R.id.tvFirstLineLabel).text =
                    getString(R.string.credit_limit)
                requireView().findViewById<AppCompatTextView>(R.id.tvFirstLine).text =
                    bottomSheetData.creditLimit
                requireView().findViewById<AppCompatTextView>(R.id.tvSecondLineLabel).text =
                    getString(R.string.balance_owing)
                requireView().findViewById<AppCompatTextView>(R.id.tvSecondLine).text =
                    bottomSheetData.balanceOwing
                requireView().findViewById<AppCompatTextView>(R.id.tvThirdLine).text =
                    getString(
                        R.string.next_repayment_format,
                        bottomSheetData.nextRepaymentAmount,
                        bottomSheetData.nextRepaymentDate
                    )
            }
            is FreestyleBottomSheetData.Arrears -> {
                // Several overdue payments replace the status line with the missed-payment date
                // and leave the label's end icon unchanged.
                if (bottomSheetData.multipleOverdue) {
                    requireView().findViewById<AppCompatTextView>(R.id.tvFirstLineLabel).text =
                        getString(R.string.missed_payment_date)
                    requireView().findViewById<AppCompatTextView>(R.id.tvFirstLine).text =
                        bottomSheetData.missedPaymentDate
                } else {
                    // With a single overdue payment, the first line shows a status. The
                    // under-review flag changes only the status text and the question-mark icon on
                    // the tappable balance-owing label.
                    if (bottomSheetData.isRefinanceUnderReview == true) {
                        requireView().findViewById<AppCompatTextView>(R.id.tvFirstLineLabel).text =
                            getString(R.string.status)
                        requireView().findViewById<AppCompatTextView>(R.id.tvFirstLine).text =
                            getString(R.string.refinance_under_review)
                        requireView().findViewById<TextView>(R.id.tvSecondLineLabel)
                            .setDrawableEnd(
                                R.drawable.ic_question_mark_14dp
                            )
                    } else {
                        requireView().findViewById<AppCompatTextView>(R.id.tvFirstLineLabel).text =
                            getString(R.string.status)
                        requireView().findViewById<AppCompatTextView>(R.id.tvFirstLine).text =
                            bottomSheetData.status
                        requireView().findViewById<TextView>(R.id.tvSecondLineLabel)
                            .setDrawableEnd(
                                R.drawable.ic_question_mark_black_14dp
                            )
                    }
                }

                // The balance-owing and next-repayment lines are written the same way for every
                // arrears case; the third line is formatted from the amount and then the date.
                requireView().findViewById<AppCompatTextView>(R.id.tvSecondLineLabel).text =
                    getString(R.string.balance_owing)
                requireView().findViewById<AppCompatTextView>(R.id.tvSecondLine).text =
                    bottomSheetData.balanceOwing
                requireView().findViewById<AppCompatTextView>(R.id.tvThirdLine).text =
                    getString(
                        R.string.next_repayment_format,
                        bottomSheetData.nextRepaymentAmount,
                        bottomSheetData.nextRepaymentDate
                    )
            }
            else -> {
            }
        }
    }

    override fun onClick(v: View?) {
        // Each branch compares against the id of the view found in the inflated layout, which is
        // the same as its R.id value; a null view gives a null id and matches no branch.
        when (v?.id) {
            requireView().findViewById<AppCompatTextView>(R.id.tvWithdraw).id -> {
                mmeMixpanelManager.track(MMAnalyticsEvents.FreestyleDetailWithdrawTapped)
                viewModel.onWithdrawClick()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvPayAnyone).id -> {
                mmeMixpanelManager.track(MMAnalyticsEvents.FreestyleDetailPayAnyoneTapped)
                viewModel.onPayAnyoneClick()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvTransactions).id -> {
                mmeMixpanelManager.track(MMAnalyticsEvents.FreestyleDetailTransactionsTapped)
                viewModel.onTransactionsClick()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvSecondLineLabel).id -> {
                mmeMixpanelManager.track(MMAnalyticsEvents.FreestyleDetailBalanceOwingView)
                viewModel.onBalanceOwingClick()
            }
            // The status tap is not tracked in analytics; it only opens the queue information.
            requireView().findViewById<AppCompatTextView>(R.id.tvStatus).id -> viewModel.onQueueClick()
        }
    }

    override fun onEmlAction(emlAction: EmlAction) {
        // Card-manager callbacks go straight to the ViewModel, which decides what follows.
        viewModel.onEmlAction(emlAction)
    }

    override fun getLoanId(): String? {
        // Reads the loan id from the ViewModel, so calling it before onViewCreated throws an
        // uninitialized-property exception.
        return viewModel.loanId
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with a RuntimeException when the host activity cannot take the payment
        // hand-off.
        if (context !is NavigationController) {
            throw RuntimeException("$context must implement NavigationController")
        }
        navigationController = context
    }

    override fun onBubbleClick(bubbleShowCase: BubbleShowCase) {
    }

    override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) {
    }

    override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) {
        // Of the showcase callbacks, only a tap on the dimmed background closes the bubble; the
        // others do nothing.
        bubbleShowCase.dismiss()
    }

    override fun onTargetClick(bubbleShowCase: BubbleShowCase) {
    }

    /**
     * Callback from RefinanceLearnMoreDialog; it opens the Products tab, as the refinance tile's
     * own buttons do.
     */
    override fun onClickLearnMore() {
        activity?.let { HomeActivityV2.launch(it, HomeTab.Products) }
    }

    companion object {

        /**
         * The keys are written in newInstance and read back in setupViewModel, so the two must
         * stay in step.
         */
        private const val EXTRA_LOAN_INFO = "extra_loan_info"
        private const val EXTRA_IS_OPERATION_HOURS = "extra_is_operation_hours"
        private const val EXTRA_REFINANCE_INFO = "extra_refinance_info"
        /**
         * Index constants pick a ViewFlipper child and only make sense for the flipper they are
         * used with; equal values such as 0 or 2 point to different children in different
         * flippers.
         */
        private const val INDEX_CARD_LOADING = 0
        private const val INDEX_CARD_SUSPENDED = 2
        private const val INDEX_CARD_ACTIVE = 1
        private const val INDEX_ADD_TO_WALLET = 0
        private const val INDEX_CHANGE_CARD_PIN = 1
        private const val INDEX_FREESTYLE = 0
        private const val INDEX_WITH_CARD = 1
        private const val INDEX_UNDER_REVIEW = 0
        private const val INDEX_UNDERWRITING = 1
        private const val INDEX_PENDING = 2
        private const val INDEX_SHOW_REFINANCE = 2

        /**
         * Builds the fragment with its loan, operation-hours and refinance arguments; the only way
         * the fragment gets arguments is through this method.
         */
        fun newInstance(
            loanInfo: LoanInfo,
            isOperationHours: Boolean = true,
            refinanceInfo: LoanInfo? = null
        ): FreestyleV2Fragment {
            return FreestyleV2Fragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_LOAN_INFO, loanInfo)
                    // The operation-hours flag defaults to true here, while setupViewModel reads
                    // it with a fallback of false if the key is missing.
                    putBoolean(EXTRA_IS_OPERATION_HOURS, isOperationHours)
                    putParcelable(EXTRA_REFINANCE_INFO, refinanceInfo)
                }
            }
        }
    }
}
