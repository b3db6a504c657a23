/*
 * Shows one loan's DravaLix Plus home card and repaints it each time the view model emits a
 * DravaLixPlusState. newInstance packs the loan, the refinance loan and the operation-hours flag
 * into arguments, and setupViewModel passes them through DravaLixPlusVMFactory. Screen states
 * rewrite labels, amounts, colours, shortcut icons and the refinance card. One-shot states show a
 * toast or dialog, or open another screen. Shortcut taps are tracked in analytics, then either
 * forwarded to the view model or handled here, as for where-to-shop. Order matters: the view model
 * and click wiring exist before any state is rendered, and the balance fetch starts only once the
 * activity is created.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.moneymeplus

import android.content.Context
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.getDrawableCompat
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setColorTint
import au.com.dravalix.dravalix.core.extension.setDrawableEnd
import au.com.dravalix.dravalix.core.extension.setDrawableTop
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.helper.LoanApplicationHelper
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.LoanInfo
import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.core.widgets.dialog.BalanceOwingMmePlusDialog
import au.com.dravalix.dravalix.core.widgets.dialog.OnRefinanceLearnMore
import au.com.dravalix.dravalix.core.widgets.dialog.RefinanceLearnMoreDialog
import au.com.dravalix.dravalix.core.widgets.dialog.WhatsNextDialog
import au.com.dravalix.dravalix.ui.homeV2.HomeActivityV2
import au.com.dravalix.dravalix.ui.homeV2.HomeTab
import au.com.dravalix.dravalix.ui.homeV2.NavigationController
import au.com.dravalix.dravalix.ui.purchases.PurchasesActivity
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity

/**
 * Renders each DravaLixPlusState onto a single layout and routes taps on the home shortcuts. It is
 * also the callback target for RefinanceLearnMoreDialog. The renderers write only the views they
 * list, so any view a state leaves alone keeps whatever the layout or an earlier state gave it.
 */
class DravaLixPlusFragment : Fragment(), View.OnClickListener, OnRefinanceLearnMore {
    /**
     * Set in setupViewModel during onViewCreated, so onClick, the refinance click handlers and
     * onActivityCreated may only run after that.
     */
    private lateinit var viewModel: DravaLixPlusViewModel
    /**
     * Holds the host activity cast in onAttach; LaunchMakeAPayment is routed through it, and a
     * null here turns that state into a no-op.
     */
    private var navigationController: NavigationController? = null
    private lateinit var mmeMixpanelManager: MMEMixpanelManager
    /**
     * Kept so onDestroyView can dismiss a dialog still showing when the view goes away; each tap
     * on btn_whats_next replaces it with a new instance.
     */
    private var whatsNextDialog: WhatsNextDialog? = null

    /**
     * Holds the refinance first-time dialog so that onClickLearnMore and onDestroyView can dismiss
     * it; null whenever no context was available to build one.
     */
    private var refinanceLearnMore: RefinanceLearnMoreDialog? = null

    companion object {
        private const val EXTRA_LOAN_INFO = "extra_loan_info"
        private const val EXTRA_IS_OPERATION_HOURS = "extra_is_operation_hours"
        private const val EXTRA_REFINANCE_LOAN = "extra_refinance_loan"
        /**
         * Only the loan is required; leaving out the other arguments gives isOperationHours = true
         * and a null refinance loan, matching the defaults setupViewModel reads back.
         */
        fun newInstance(
            loanInfo: LoanInfo,
            isOperationHours: Boolean = true,
            refinanceLoanInfo: LoanInfo? = null,
        ) = DravaLixPlusFragment().also {
            // The refinance loan is stored even when null, so the key is always present;
            // getParcelable then returns null for it.
            it.arguments = Bundle().apply {
                putParcelable(EXTRA_REFINANCE_LOAN, refinanceLoanInfo)
                putParcelable(EXTRA_LOAN_INFO, loanInfo)
                putBoolean(EXTRA_IS_OPERATION_HOURS, isOperationHours)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_moneymeplus, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initUi and before analytics setup, because onClick and the renderers
        // reach viewModel and it is lateinit.
        setupViewModel()
        initUi()
        // This is assigned after observe is registered, but LiveData only delivers once the view
        // lifecycle is started, so ShowBalanceOwingDialog always finds it set.
        mmeMixpanelManager = MMEMixpanelManager.getInstance()
        mmeMixpanelManager.track(MMAnalyticsEvents.DravaLixPlusView)
    }

    override fun onDestroyView() {
        // Dismissing here keeps a dialog tied to the activity window from outliving the view, and
        // clearing the fields drops the references to it.
        whatsNextDialog?.dismiss()
        whatsNextDialog = null
        refinanceLearnMore?.dismiss()
        refinanceLearnMore = null
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts the balance load; its outcome reaches the screen only through dravaLixPlusState,
        // which is already observed by this point.
        viewModel.fetchBalanceOwing()
    }

    private fun initUi() {
        // Every shortcut uses this fragment as its listener, and onClick tells them apart by view
        // id.
        requireView().findViewById<AppCompatTextView>(R.id.tvPurchases).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tvMakeAPayment)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tvSecondLineLabel)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.btnPayment).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tvWhereToShop).setOnClickListener(this)
    }

    private fun setupViewModel() {
        // If arguments is null, the factory gets null for all three values instead of the
        // newInstance defaults, including a null operation-hours flag.
        val viewModelFactory = DravaLixPlusVMFactory(
            arguments?.getParcelable(
                EXTRA_LOAN_INFO
            ),
            arguments?.getBoolean(EXTRA_IS_OPERATION_HOURS, true),
            arguments?.getParcelable(
                EXTRA_REFINANCE_LOAN
            )
        )

        // Scoping the provider to the fragment keeps the same view model across view recreation,
        // so the factory arguments are only used the first time.
        val viewModelInstance = ViewModelProvider(
            this, viewModelFactory
        ).get(DravaLixPlusViewModel::class.java)

        // Observing with viewLifecycleOwner ties delivery to the view's lifetime, so requireView()
        // in the renderers always has a view to work on.
        viewModelInstance.dravaLixPlusState.observe(viewLifecycleOwner, { uiState ->
            renderUiState(uiState)
        })

        viewModel = viewModelInstance
    }

    /**
     * Default, SoftArrears, PayPlan, Overdue and UnderReview repaint the card; Error,
     * LaunchMakeAPayment, ShowBalanceOwingDialog, LaunchPurchases and RefinanceNextStage act once
     * and leave the card as it was.
     */
    private fun renderUiState(uiState: DravaLixPlusState) {
        when (uiState) {
            // Generic error
            is DravaLixPlusState.Error -> {
                // Only a toast is shown; the card keeps whatever the previous state painted.
                activity?.showQuickToast(uiState.error)
            }
            // Soft arrears (missed payment)
            is DravaLixPlusState.SoftArrears -> {
                showSoftArrears(
                    uiState.overdueAmount, uiState.missedPaymentDate,
                    uiState.balanceOwing, uiState.loanNumber
                )
            }
            // Default state
            is DravaLixPlusState.Default -> {
                showDefaultUi(
                    uiState.availableCredit, uiState.balanceOwing,
                    uiState.nextRepayment, uiState.loanNumber
                )
            }
            // Pay Plan
            is DravaLixPlusState.PayPlan -> {
                showPayPlanUi(
                    uiState.overdueAmount, uiState.status,
                    uiState.balanceOwing, uiState.loanNumber,
                    uiState.isEligibleForRefinance, uiState.isRefinanceInProgress,
                    uiState.isRefinanceUnderReview
                )
            }
            // Overdue
            is DravaLixPlusState.Overdue -> {
                showOverdueUi(
                    uiState.overdueAmount, uiState.status,
                    uiState.balanceOwing, uiState.loanNumber,
                    uiState.isEligibleForRefinance, uiState.isRefinanceInProgress,
                    uiState.isRefinanceUnderReview
                )
            }
            // Make a payment
            is DravaLixPlusState.LaunchMakeAPayment -> {
                // A safe call, so the state is dropped silently if onAttach has not stored a
                // controller.
                navigationController?.onMakePayment(uiState.applicationId)
            }
            // Show Balance Owing
            is DravaLixPlusState.ShowBalanceOwingDialog -> {
                // The view is tracked before the dialog is built, so the event is logged even when
                // context is null and no dialog appears.
                mmeMixpanelManager.track(MMAnalyticsEvents.DravaLixPlusBalanceOwingView)
                context?.let {
                    BalanceOwingMmePlusDialog(
                        it,
                        uiState.balanceAmount,
                        uiState.balanceOwing,
                        uiState.productType
                    ).show()
                }
            }
            // Under review
            is DravaLixPlusState.UnderReview -> {
                // Switches the card to the flipper's second child instead of repainting the shared
                // first layout.
                showUnderReviewUi(uiState.loanAmount, uiState.overYears, uiState.applicationId, uiState.requestedProduct)
            }
            // Launch Purchases activity
            is DravaLixPlusState.LaunchPurchases -> {
                // Launching needs an activity; while detached, the state is ignored.
                activity?.let {
                    PurchasesActivity.launch(
                        it,
                        uiState.applicationId,
                        uiState.isArrears
                    )
                }
            }
            // Launch refinance next stage
            is DravaLixPlusState.RefinanceNextStage -> {
                activity?.let {
                    // Hands the loan application to the helper to resume the refinance flow from
                    // the host activity.
                    LoanApplicationHelper.refinanceContinueApplication(it, uiState.loanApplication)
                }
            }
        }
    }

    /**
     * Unlike the overdue renderers, this keeps the gradient background and a white-tinted logo,
     * and does not set tvAmount's colour or the shortcut text colours.
     */
    private fun showSoftArrears(overdueAmount: String?, missedPaymentDate: String?, balanceOwing: String?, loanNumber: String?) {
        requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text =
            getString(R.string.you_are_overdue_by)
        requireView().findViewById<AppCompatTextView>(R.id.tvAmount).text = overdueAmount
        // White tint goes with the gradient background set at the end of this method.
        requireView().findViewById<AppCompatImageView>(R.id.ivMmeLogo).setColorTint(R.color.white)

        requireView().findViewById<AppCompatTextView>(R.id.tvFirstLineLabel).text =
            getString(R.string.missed_payment)
        requireView().findViewById<AppCompatTextView>(R.id.tvSecondLineLabel).text =
            getString(R.string.balance_owing)
        requireView().findViewById<AppCompatTextView>(R.id.tvThirdLineLabel).text =
            getString(R.string.account_id)

        requireView().findViewById<AppCompatTextView>(R.id.tvFirstLine).text = missedPaymentDate
        requireView().findViewById<AppCompatTextView>(R.id.tvSecondLine).text = balanceOwing
        requireView().findViewById<AppCompatTextView>(R.id.tvThirdLine).text = loanNumber

        // The button is made visible because other states may have hidden it, and the lime
        // background replaces the red one Overdue may have set.
        val paymentButton = requireView().findViewById<AppCompatButton>(R.id.btnPayment)
        paymentButton.show()
        paymentButton.background =
            getDrawableCompat(R.drawable.selector_rounded_button_lime)

        requireView().findViewById<AppCompatTextView>(R.id.tvWhereToShop).apply {
            show()
            setDrawableTop(R.drawable.ic_where_to_shop_teal)
        }

        // Restores the gradient that Overdue and PayPlan replace with a flat grey colour.
        requireView().findViewById<ScrollView>(R.id.parent)
            .setBackgroundResource(R.drawable.bg_gradient)
    }

    private fun showUnderReviewUi(loanAmount: String?, overYears: String?, applicationId: String?, requestedProduct: String?) {
        // Child 1 is the under-review page; no renderer in this class sets displayedChild back, so
        // the flipper stays there until the view is recreated.
        requireView().findViewById<ViewFlipper>(R.id.vfMmePlusHome).displayedChild = 1
        // Both values are formatted into one string resource; for example, a loanAmount of
        // "$2,000" and an overYears of "24" fill its two placeholders in that order.
        requireView().findViewById<AppCompatTextView>(R.id.tv_applied_for).text =
            getString(R.string.you_applied_for_x_over_x_months, loanAmount, overYears)

        requireView().findViewById<AppCompatTextView>(R.id.tv_loan_number).text =
            getString(R.string.loan_no, applicationId)

        // The dialog is created on each tap, not here, so it is built with the requestedProduct of
        // the latest UnderReview state and the field always points to the newest one.
        requireView().findViewById<AppCompatButton>(R.id.btn_whats_next).setOnClickListener {
            whatsNextDialog = activity?.let {
                WhatsNextDialog(
                    it,
                    requestedProduct
                )
            }
            whatsNextDialog?.show()
        }
    }

    /**
     * Paints the overdue look first, using a red amount, black logo, grey background and black
     * shortcut text. It then picks exactly one refinance variant in the order eligible, in
     * progress, under review, else none. The flags are nullable and compared with == true, so null
     * counts as false. For example, eligible = true with inProgress = true still shows the
     * Products-tab card.
     */
    private fun showOverdueUi(overdueAmount: String?, status: String?, balanceOwing: String?, loanNumber: String?, eligibleForRefinance: Boolean?, refinanceInProgress: Boolean?, refinanceUnderReview: Boolean?) {

        requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text =
            getString(R.string.you_are_overdue_by)
        // The qualified receiver makes the fragment's getColorCompat supply the colour inside this
        // TextView apply block; if it yields null, the text colour is left unchanged.
        requireView().findViewById<AppCompatTextView>(R.id.tvAmount).apply {
            text = overdueAmount
            this@DravaLixPlusFragment.getColorCompat(R.color.redv2)?.let {
                setTextColor(it)
            }
        }
        // A black logo is used because this state swaps the gradient for the light grey background
        // set below.
        requireView().findViewById<AppCompatImageView>(R.id.ivMmeLogo).setColorTint(R.color.black)
        requireView().findViewById<AppCompatImageView>(R.id.ivMmePlusLogo)
            .setImageResource(R.drawable.ic_moneymeplus_black)
        requireView().findViewById<AppCompatTextView>(R.id.tvFirstLineLabel).text =
            getString(R.string.status)
        requireView().findViewById<AppCompatTextView>(R.id.tvSecondLineLabel).text =
            getString(R.string.balance_owing)
        requireView().findViewById<AppCompatTextView>(R.id.tvThirdLineLabel).text =
            getString(R.string.account_id)

        requireView().findViewById<AppCompatTextView>(R.id.tvFirstLine).text = status
        requireView().findViewById<AppCompatTextView>(R.id.tvSecondLine).text = balanceOwing
        requireView().findViewById<AppCompatTextView>(R.id.tvThirdLine).text = loanNumber

        val paymentButton = requireView().findViewById<AppCompatButton>(R.id.btnPayment)
        paymentButton.show()
        paymentButton.background =
            getDrawableCompat(R.drawable.selector_rounded_button_red)

        requireView().findViewById<AppCompatTextView>(R.id.tvWhereToShop).apply {
            show()
            setDrawableTop(R.drawable.ic_where_to_shop_teal)
        }
        // A solid colour replaces any gradient drawable that SoftArrears or Default set on the
        // scroll view.
        getColorCompat(R.color.backgroundGray)?.let {
            requireView().findViewById<ScrollView>(R.id.parent).setBackgroundColor(it)
        }

        // These four text colours are written only if the colour resolves; a null result leaves
        // them as the previous state set them.
        getColorCompat(R.color.black)?.let {
            requireView().findViewById<AppCompatTextView>(R.id.tvPurchases).setTextColor(it)
            requireView().findViewById<AppCompatTextView>(R.id.tvMakeAPayment).setTextColor(it)
            requireView().findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(it)
            requireView().findViewById<AppCompatTextView>(R.id.tvWhereToShop).setTextColor(it)
        }

        // The first-time dialog depends on the stored preference; the card and button below are
        // set up on every render of this branch.
        if (eligibleForRefinance == true) {
            if (!SharedPrefManager.getInstance().hasSeenRefinanceLearnMore()) {
                // The dialog is given this fragment as its OnRefinanceLearnMore callback, which
                // leads to onClickLearnMore.
                refinanceLearnMore = context?.let { RefinanceLearnMoreDialog(it, this@DravaLixPlusFragment) }
                refinanceLearnMore?.show()
            }

            // Both the card and its button reopen HomeActivityV2 on the Products tab, so a tap
            // anywhere on the card behaves the same.
            requireView().findViewById<View>(R.id.layout_refinance_learn_more).apply {
                show()
                setOnClickListener {
                    activity?.let { HomeActivityV2.launch(it, HomeTab.Products) }
                }
            }

            requireView().findViewById<AppCompatButton>(R.id.btn_learn_more).setOnClickListener {
                activity?.let { HomeActivityV2.launch(it, HomeTab.Products) }
            }
        } else if (refinanceInProgress == true) {
            // Retitles the shared refinance card; the eligible branch does not write tv_title or
            // the button text, so they keep whatever was last set.
            requireView().findViewById<AppCompatTextView>(R.id.tv_title).text =
                getString(R.string.youre_almost_done_refinancing_your_loan)
            requireView().findViewById<AppCompatButton>(R.id.btn_learn_more).text =
                getString(R.string.continue_btn_label)

            // Both the card and btn_learn_more defer to the view model, which continues the
            // refinance application.
            requireView().findViewById<View>(R.id.layout_refinance_learn_more).apply {
                show()
                setOnClickListener {
                    viewModel.refinanceInProgressClick()
                }
            }

            requireView().findViewById<AppCompatButton>(R.id.btn_learn_more).setOnClickListener {
                viewModel.refinanceInProgressClick()
            }
        } else if (refinanceUnderReview == true) {
            // This branch runs after the black shortcut colours above and switches them back to
            // white, so it overrides those lines for this case.
            requireView().findViewById<TextView>(R.id.tvPurchases)
                .setDrawableTop(R.drawable.ic_purchases)
            context?.getColorCompat(R.color.white)?.let {
                requireView().findViewById<AppCompatTextView>(R.id.tvPurchases)
                    .setTextColor(it)
            }

            requireView().findViewById<TextView>(R.id.tvMakeAPayment)
                .setDrawableTop(R.drawable.ic_payment)
            context?.getColorCompat(R.color.white)?.let {
                requireView().findViewById<AppCompatTextView>(R.id.tvMakeAPayment)
                    .setTextColor(it)
            }

            requireView().findViewById<TextView>(R.id.tvWhereToShop)
                .setDrawableTop(R.drawable.ic_purchases)
            context?.getColorCompat(R.color.white)?.let {
                requireView().findViewById<AppCompatTextView>(R.id.tvWhereToShop)
                    .setTextColor(it)
            }

            // Written after tvFirstLine was given the status, so the under-review label replaces
            // the status text in this case.
            requireView().findViewById<AppCompatTextView>(R.id.tvFirstLine).text =
                getString(R.string.refinance_under_review)
            requireView().findViewById<AppCompatImageView>(R.id.ivMmePlusLogo)
                .setImageResource(R.drawable.ic_moneymeplus)
            context?.getColorCompat(R.color.white)?.let {
                requireView().findViewById<AppCompatTextView>(R.id.tvTitle)
                    .setTextColor(it)
            }

            // Overdue uses the lime selector here, while PayPlan's matching branch uses the green
            // one.
            requireView().findViewById<AppCompatButton>(R.id.btnPayment)
                .setBackgroundResource(R.drawable.selector_rounded_button_lime)

            context?.getColorCompat(R.color.white)?.let {
                requireView().findViewById<AppCompatTextView>(R.id.tvAmount)
                    .setTextColor(it)
            }

            // Adds a question-mark icon to the balance label, which is already wired in initUi to
            // trigger onInfoClick.
            requireView().findViewById<TextView>(R.id.tvSecondLineLabel)
                .setDrawableEnd(R.drawable.ic_question_mark_14dp)
        } else {
            // No refinance case applies, so the card is removed whatever an earlier render showed.
            requireView().findViewById<View>(R.id.layout_refinance_learn_more).remove()
        }
    }

    /**
     * Same structure and branch order as showOverdueUi, but with a black amount under a "behind
     * by" title. The payment button always gets the lime selector and the make-a-payment text, and
     * the under-review branch switches it to the green selector.
     */
    private fun showPayPlanUi(overdueAmount: String?, status: String?, balanceOwing: String?, loanNumber: String?, eligibleForRefinance: Boolean?, refinanceInProgress: Boolean?, refinanceUnderReview: Boolean?) {
        requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text =
            getString(R.string.you_are_behind_by)
        requireView().findViewById<AppCompatTextView>(R.id.tvAmount).apply {
            text = overdueAmount
            this@DravaLixPlusFragment.getColorCompat(R.color.black)?.let {
                setTextColor(it)
            }
        }
        requireView().findViewById<AppCompatImageView>(R.id.ivMmeLogo).setColorTint(R.color.black)
        requireView().findViewById<AppCompatImageView>(R.id.ivMmePlusLogo)
            .setImageResource(R.drawable.ic_moneymeplus_black)
        requireView().findViewById<AppCompatTextView>(R.id.tvFirstLineLabel).text =
            getString(R.string.status)
        requireView().findViewById<AppCompatTextView>(R.id.tvSecondLineLabel).text =
            getString(R.string.balance_owing)
        requireView().findViewById<AppCompatTextView>(R.id.tvThirdLineLabel).text =
            getString(R.string.account_id)

        requireView().findViewById<AppCompatTextView>(R.id.tvFirstLine).text = status
        requireView().findViewById<AppCompatTextView>(R.id.tvSecondLine).text = balanceOwing
        requireView().findViewById<AppCompatTextView>(R.id.tvThirdLine).text = loanNumber

        // This is the only renderer that sets the button text, so other states keep this label
        // once PayPlan has been shown.
        requireView().findViewById<AppCompatButton>(R.id.btnPayment).apply {
            show()
            setBackgroundResource(R.drawable.selector_rounded_button_lime)
            text = getString(R.string.make_a_payment)
        }

        getColorCompat(R.color.backgroundGray)?.let {
            requireView().findViewById<ScrollView>(R.id.parent).setBackgroundColor(it)
        }

        getColorCompat(R.color.black)?.let {
            requireView().findViewById<AppCompatTextView>(R.id.tvPurchases).setTextColor(it)
            requireView().findViewById<AppCompatTextView>(R.id.tvMakeAPayment).setTextColor(it)
            requireView().findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(it)
            requireView().findViewById<AppCompatTextView>(R.id.tvWhereToShop).setTextColor(it)
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvWhereToShop).apply {
            show()
            setDrawableTop(R.drawable.ic_where_to_shop_teal)
        }

        // Branches are tested in order and only the first true one applies; null flags fall
        // through as false.
        if (eligibleForRefinance == true) {
            if (!SharedPrefManager.getInstance().hasSeenRefinanceLearnMore()) {
                refinanceLearnMore = context?.let { RefinanceLearnMoreDialog(it, this@DravaLixPlusFragment) }
                refinanceLearnMore?.show()
            }

            requireView().findViewById<View>(R.id.layout_refinance_learn_more).apply {
                show()
                setOnClickListener {
                    activity?.let { HomeActivityV2.launch(it, HomeTab.Products) }
                }
            }

            requireView().findViewById<AppCompatButton>(R.id.btn_learn_more).setOnClickListener {
                activity?.let { HomeActivityV2.launch(it, HomeTab.Products) }
            }
        } else if (refinanceInProgress == true) {
            // The tv_title and btn_learn_more texts set here persist into later renders, since
            // other branches do not reset them.
            requireView().findViewById<AppCompatTextView>(R.id.tv_title).text =
                getString(R.string.youre_almost_done_refinancing_your_loan)
            requireView().findViewById<AppCompatButton>(R.id.btn_learn_more).text =
                getString(R.string.continue_btn_label)

            // In this branch both the card and btn_learn_more continue the refinance application.
            requireView().findViewById<View>(R.id.layout_refinance_learn_more).apply {
                show()
                setOnClickListener {
                    viewModel.refinanceInProgressClick()
                }
            }

            requireView().findViewById<AppCompatButton>(R.id.btn_learn_more).setOnClickListener {
                viewModel.refinanceInProgressClick()
            }
        } else if (refinanceUnderReview == true) {
            // Runs after the black shortcut colours above and switches them back to white for this
            // case.
            requireView().findViewById<TextView>(R.id.tvPurchases)
                .setDrawableTop(R.drawable.ic_purchases)
            context?.getColorCompat(R.color.white)?.let {
                requireView().findViewById<AppCompatTextView>(R.id.tvPurchases)
                    .setTextColor(it)
            }

            requireView().findViewById<TextView>(R.id.tvMakeAPayment)
                .setDrawableTop(R.drawable.ic_payment)
            context?.getColorCompat(R.color.white)?.let {
                requireView().findViewById<AppCompatTextView>(R.id.tvMakeAPayment)
                    .setTextColor(it)
            }

            requireView().findViewById<TextView>(R.id.tvWhereToShop)
                .setDrawableTop(R.drawable.ic_purchases)
            context?.getColorCompat(R.color.white)?.let {
                requireView().findViewById<AppCompatTextView>(R.id.tvWhereToShop)
                    .setTextColor(it)
            }

            // Replaces the status text written above with the refinance-under-review label.
            requireView().findViewById<AppCompatTextView>(R.id.tvFirstLine).text =
                getString(R.string.refinance_under_review)
            requireView().findViewById<AppCompatImageView>(R.id.ivMmePlusLogo)
                .setImageResource(R.drawable.ic_moneymeplus)
            context?.getColorCompat(R.color.white)?.let {
                requireView().findViewById<AppCompatTextView>(R.id.tvTitle)
                    .setTextColor(it)
            }

            // The green selector replaces the lime one set a few lines earlier in this method.
            requireView().findViewById<AppCompatButton>(R.id.btnPayment)
                .setBackgroundResource(R.drawable.selector_rounded_button_green)

            context?.getColorCompat(R.color.white)?.let {
                requireView().findViewById<AppCompatTextView>(R.id.tvAmount)
                    .setTextColor(it)
            }

            requireView().findViewById<TextView>(R.id.tvSecondLineLabel)
                .setDrawableEnd(R.drawable.ic_question_mark_14dp)
        } else {
            // Removes the refinance card when no refinance case applies.
            requireView().findViewById<View>(R.id.layout_refinance_learn_more).remove()
        }
    }

    /**
     * Writes only the amount, labels, values, logo tint, background and where-to-shop shortcut.
     * tvTitle, the amount's text colour and the payment button keep whatever the layout or an
     * earlier state gave them.
     */
    private fun showDefaultUi(availableCredit: String?, balanceOwing: String?, nextRepayment: String?, loanNumber: String?) {
        // Here the large amount shows available credit, while the arrears and overdue states show
        // the overdue amount.
        requireView().findViewById<AppCompatTextView>(R.id.tvAmount).text = availableCredit
        requireView().findViewById<AppCompatImageView>(R.id.ivMmeLogo).setColorTint(R.color.white)

        requireView().findViewById<AppCompatTextView>(R.id.tvFirstLineLabel).text =
            getString(R.string.next_repayment)
        requireView().findViewById<AppCompatTextView>(R.id.tvSecondLineLabel).text =
            getString(R.string.balance_owing)
        requireView().findViewById<AppCompatTextView>(R.id.tvThirdLineLabel).text =
            getString(R.string.account_id)

        requireView().findViewById<AppCompatTextView>(R.id.tvFirstLine).text = nextRepayment
        requireView().findViewById<AppCompatTextView>(R.id.tvSecondLine).text = balanceOwing
        requireView().findViewById<AppCompatTextView>(R.id.tvThirdLine).text = loanNumber

        requireView().findViewById<ScrollView>(R.id.parent)
            .setBackgroundResource(R.drawable.bg_gradient)
        requireView().findViewById<AppCompatTextView>(R.id.tvWhereToShop).apply {
            show()
            setDrawableTop(R.drawable.ic_where_to_shop_teal)
        }
    }

    /**
     * Runs before onCreateView, so the navigation controller is in place before any state can be
     * rendered.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement NavigationController; any other host fails at attach
        // time, not at the first payment tap.
        if (context !is NavigationController) throw RuntimeException("$context must implement NavigationController")
        navigationController = context
    }

    /**
     * A null view gives a null id that matches no branch, so the tap is ignored. Each comparison
     * looks the view up again and takes its id, which is the same as the R.id constant.
     */
    override fun onClick(v: View?) {
        val viewId = v?.id
        when {
            // The payment button and the make-a-payment shortcut call the same view-model method
            // but record different analytics events.
            viewId == requireView().findViewById<AppCompatButton>(R.id.btnPayment).id -> {
                mmeMixpanelManager.track(MMAnalyticsEvents.DravaLixPlusMakePaymentCTATapped)
                viewModel.onPaymentClick()
            }
            viewId == requireView().findViewById<AppCompatTextView>(R.id.tvMakeAPayment).id -> {
                mmeMixpanelManager.track(MMAnalyticsEvents.DravaLixPlusMakePaymentTapped)
                viewModel.onPaymentClick()
            }
            // The balance label acts as an info tap and sends no analytics event before calling
            // the view model.
            viewId == requireView().findViewById<AppCompatTextView>(R.id.tvSecondLineLabel).id -> {
                viewModel.onInfoClick()
            }
            viewId == requireView().findViewById<AppCompatTextView>(R.id.tvPurchases).id -> {
                mmeMixpanelManager.track(MMAnalyticsEvents.DravaLixPlusPurchasesTapped)
                viewModel.onPurchasesClick()
            }
            // Where-to-shop skips the view model and opens the fixed link in WebRedirectActivity
            // straight away.
            viewId == requireView().findViewById<AppCompatTextView>(R.id.tvWhereToShop).id -> {
                activity?.let { WebRedirectActivity.launch(it, UrlLinks.WHERE_TO_SHOP) }
            }
        }
    }

    /**
     * Callback from RefinanceLearnMoreDialog. It closes the dialog and opens the Products tab, the
     * same place the refinance card links to.
     */
    override fun onClickLearnMore() {
        refinanceLearnMore?.dismiss()
        activity?.let { HomeActivityV2.launch(it, HomeTab.Products) }
    }
}
