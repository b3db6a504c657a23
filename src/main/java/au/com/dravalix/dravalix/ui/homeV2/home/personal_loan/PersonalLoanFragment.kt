/*
 * Shows the detail screen for one personal loan and redraws it from whatever the view model emits.
 * newInstance packs the loan into the arguments bundle, and setupViewModel builds
 * PersonalLoanViewModel from those arguments. Two LiveData streams are observed: balanceOwing
 * fills the lower detail lines, and personalLoanState drives the header layout, navigation and
 * dialogs through renderUiState. Most clicks log an analytics event and then call the view model,
 * which answers by posting a new state. The host activity must implement NavigationController, and
 * dialogs are kept in fields so onDestroyView can dismiss them.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.personal_loan

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.hideDrawable
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setDrawableEnd
import au.com.dravalix.dravalix.core.extension.setEnabled
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.helper.LoanApplicationHelper
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.LoanInfo
import au.com.dravalix.dravalix.core.widgets.AnimatedView
import au.com.dravalix.dravalix.core.widgets.dialog.BalanceOwingDialog
import au.com.dravalix.dravalix.core.widgets.dialog.InformationDialog
import au.com.dravalix.dravalix.core.widgets.dialog.InformationType
import au.com.dravalix.dravalix.core.widgets.dialog.OnRefinanceLearnMore
import au.com.dravalix.dravalix.core.widgets.dialog.RefinanceLearnMoreDialog
import au.com.dravalix.dravalix.core.widgets.dialog.SmsSentDialog
import au.com.dravalix.dravalix.core.widgets.dialog.WhatsNextDialog
import au.com.dravalix.dravalix.ui.homeV2.HomeActivityV2
import au.com.dravalix.dravalix.ui.homeV2.HomeTab
import au.com.dravalix.dravalix.ui.homeV2.NavigationController
import au.com.dravalix.dravalix.ui.homeV2.home.LoanContainer
import au.com.dravalix.dravalix.ui.homeV2.repay.RepaymentListener
import au.com.dravalix.dravalix.ui.payment_schedule.PaymentScheduleActivity
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.fragment_personal_loan_v2.*

class PersonalLoanFragment: Fragment(), AnimatedView, View.OnClickListener, RepaymentListener, LoanContainer,
  OnRefinanceLearnMore {

  // Dialogs are kept as nullable fields only so onDestroyView can dismiss and release whichever
  // ones were opened.
  private var whatsNextDialog: WhatsNextDialog? = null
  private var smsSentDialog: SmsSentDialog? = null
  private var refinanceLearnMore: RefinanceLearnMoreDialog? = null

  private lateinit var mmeMixpanelManager: MMEMixpanelManager
  // Set in onAttach from the host context and used to start the make-a-payment flow.
  private var navigationController: NavigationController? = null
  private lateinit var viewModel: PersonalLoanViewModel

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_personal_loan_v2, container, false)
  }

  // The view model is set up before initUi so its observers are registered for this view's
  // lifecycle before any click can reach it.
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupViewModel()
    initUi()
    mmeMixpanelManager = MMEMixpanelManager.getInstance()
    mmeMixpanelManager.track(MMAnalyticsEvents.PersonalLoanDetailView)
  }

  // Each dialog is dismissed and then nulled so none stays on screen after the view is gone, and
  // the fragment stops holding them.
  override fun onDestroyView() {
    whatsNextDialog?.dismiss()
    whatsNextDialog = null
    smsSentDialog?.dismiss()
    smsSentDialog = null
    refinanceLearnMore?.dismiss()
    refinanceLearnMore = null
    super.onDestroyView()
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // This runs after onViewCreated, so the balanceOwing observer is already attached when the
    // fetch result arrives.
    viewModel.fetchBalanceOwing()
  }

  private fun initUi() {
    tvPaymentSchedule.setOnClickListener(this)
    tvMakeAPayment.setOnClickListener(this)
    btnPayment.setOnClickListener(this)
    // The skeleton stays in place until balanceOwing or a layout state calls showOriginal.
    skeletonLayout.showSkeleton()
    tvSecondLineLabel.setOnClickListener(this)
    ivInfo.setOnClickListener(this)
    tvStatus.setOnClickListener(this)
  }

  private fun setupViewModel() {
    // The provider is scoped to this fragment, so the factory is used only the first time; after a
    // configuration change the existing view model is reused as it is. If arguments is null, all
    // three factory inputs are null, and a missing operation-hours flag becomes true.
    viewModel =
      ViewModelProvider(
        this,
        PersonalLoanVMFactory(
          arguments?.getParcelable(EXTRA_LOAN_INFO),
          arguments?.getBoolean(EXTRA_IS_OPERATION_HOURS, true),
          arguments?.getParcelable(EXTRA_REFINANCE_LOAN)
        )
      ).get(PersonalLoanViewModel::class.java)
    // A null value puts the skeleton back, and a non-null one reveals the content and fills the
    // detail lines.
    viewModel.balanceOwing.observe(viewLifecycleOwner, {
      if (it != null) {
        skeletonLayout.showOriginal()
        showBalanceOwing(it)
      } else {
        skeletonLayout.showSkeleton()
      }
    })
    // Null states are ignored, so the last rendered layout stays on screen.
    viewModel.personalLoanState.observe(viewLifecycleOwner, {
      if (it != null) renderUiState(it)
    })
  }

  // Some states rebuild the layout, while the Launch and Show states only navigate or open a
  // dialog and leave the current layout as it is. Error shows a toast and returns to the skeleton.
  private fun renderUiState(uiState: PersonalLoanState) {
    when (uiState) {
      is PersonalLoanState.Error -> {
        activity?.showQuickToast(uiState.error)
        skeletonLayout.showSkeleton()
      }
      is PersonalLoanState.Default -> {
        showDefaultUI(
          uiState.partnerIcon, uiState.isThreeDaysPassed, uiState.loanAmount, uiState
            .balanceOwing
        )
      }
      is PersonalLoanState.Overdue -> {
        showOverdueUI(
          uiState.overdueAmount,
          uiState.partnerIcon,
          uiState.isEligibleForRefinance,
          uiState.isRefinanceInProgress
        )
      }
      is PersonalLoanState.SoftArrears -> showSoftArrears(uiState.overdueAmount, uiState.partnerIcon)
      is PersonalLoanState.PaymentPlan -> {
        showPaymentPlanUi(
          uiState.overdueAmount,
          uiState.partnerIcon,
          uiState.isEligibleForRefinance,
          uiState.isRefinanceInProgress
        )
      }
      is PersonalLoanState.LaunchMakeAPayment -> navigationController?.onMakePayment(uiState.applicationId)
      is PersonalLoanState.LaunchPaymentSchedule -> {
        activity?.let {
          PaymentScheduleActivity.launch(
            it, uiState.applicationId, uiState.inArrears, uiState.balanceOwing,
            uiState.clearedPayments
          )
        }
      }
      is PersonalLoanState.UnderReview -> {
        showPendingUI(
          uiState.requestedAmount,
          uiState.duration,
          uiState.loanNumber,
          uiState.requestedProduct,
          uiState.showVerificationScreen,
        )
      }
      is PersonalLoanState.ShowBalanceOwingDialog -> {
        context?.let {
          BalanceOwingDialog(
            it, uiState.balanceAmount, uiState.balanceOwing,
            uiState.productType
          )
            .show()
        }
      }
      is PersonalLoanState.ShowResendSmsDialog -> {
        // The new dialog replaces the stored reference, so onDestroyView dismisses only the most
        // recent one.
        smsSentDialog = activity?.let { SmsSentDialog(it) }
        smsSentDialog?.show()
      }
      is PersonalLoanState.RefinanceNextStage -> {
        activity?.let {
          LoanApplicationHelper.refinanceContinueApplication(it, uiState.loanApplication)
        }
      }
    }
  }

  // A non-null partner icon selects the partner variant, which has its own background, white text
  // and a white-tinted icon. isThreeDaysPassed picks the headline. For example, true shows the
  // balance-owing label with balanceOwing and makes the title open the info flow, and false shows
  // the approved amount with loanAmount.
  private fun showDefaultUI(
    partnerImageUrl: String?,
    isThreeDaysPassed: Boolean,
    loanAmount: String?,
    balanceOwing: String?
  ) {
    skeletonLayout.showOriginal()
    // vfPersonalLoanType uses child 0 for the review layout and child 1 for the loan layout, while
    // vfLoanStatus and vfPlType use 0 for the partner variant and 1 for the default.
    vfPersonalLoanType.displayedChild = VIEW_INDEX_PERSONAL_LOAN
    if (partnerImageUrl != null) {
      vfLoanStatus.displayedChild = VIEW_INDEX_DEFAULT
      vfPlType.displayedChild = VIEW_INDEX_IS_PIP
      loadImage(ivPartnerIcon, partnerImageUrl)
      getColorCompat(R.color.pipMmePlusBackground)?.let { parent.setBackgroundColor(it) }
      getColorCompat(R.color.whiteColor)?.run {
        tvInPartnership.setTextColor(this)
        tvAmount.setTextColor(this)
        tvTitle.setTextColor(this)
        tvPaymentSchedule.setTextColor(this)
        tvMakeAPayment.setTextColor(this)
      }
      // SRC_IN paints the whole opaque area of the icon white and keeps its transparency.
      ivMmeIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.whiteColor), PorterDuff.Mode.SRC_IN)
    } else {
      vfLoanStatus.displayedChild = VIEW_INDEX_DEFAULT
      vfPlType.displayedChild = VIEW_INDEX_DEFAULT
    }
    if (isThreeDaysPassed) {
      tvTitle.apply {
        text = getString(R.string.balance_owing)
        setOnClickListener { viewModel.onInfoClick() }
      }
      ivInfo.show()
      tvAmount.text = balanceOwing
    } else {
      tvTitle.text = getString(R.string.approved_amount)
      tvAmount.text = loanAmount
    }
  }

  // asBitmap makes Glide decode a static bitmap, so an animated source shows only one frame. The
  // request is tied to the image view's context.
  private fun loadImage(imageView: AppCompatImageView, imageUrl: String) {
    Glide.with(imageView.context).asBitmap().load(imageUrl).into(imageView)
  }

  // Switches to the review layout. A null showVerificationScreen is handled the same as false, and
  // the button listeners are set here each time this state is rendered.
  private fun showPendingUI(
    requestAmount: String?,
    duration: String?,
    loanNumber: String?,
    requestedProduct: String?,
    showVerificationScreen: Boolean?
  ) {
    vfPersonalLoanType.displayedChild = VIEW_INDEX_IN_REVIEW
    tv_applied_for.text = getString(R.string.you_applied_for_x_over_x_months, requestAmount, duration)
    tv_loan_number.text = getString(R.string.loan_no, loanNumber)
    // In the verification case the action button asks the view model to resend the SMS, and the
    // what's-next button is hidden.
    if (showVerificationScreen == true) {
      btn_action.show()
      btn_whats_next.hide()
      tv_status.text = getString(R.string.pending_identity_verification)
      tv_status_desc.text = getString(R.string.pending_identity_verification_desc)
      btn_action.setOnClickListener {
        viewModel.resendSms()
      }
    } else {
      btn_whats_next.setOnClickListener {
        // A fresh dialog is created on every tap and stored so it can be dismissed in
        // onDestroyView.
        whatsNextDialog = activity?.let { WhatsNextDialog(it, requestedProduct) }
        whatsNextDialog?.show()
      }
    }
  }

  // Uses the same overdue headline and payment button as showOverdueUI, but leaves the background,
  // text colours and refinance tile unchanged.
  private fun showSoftArrears(overdueAmount: String?, pipSourceImage: String?) {
    vfPersonalLoanType.displayedChild = VIEW_INDEX_PERSONAL_LOAN
    skeletonLayout.showOriginal()
    vfLoanStatus.displayedChild = VIEW_INDEX_DEFAULT
    if (pipSourceImage != null) {
      vfPlType.displayedChild = VIEW_INDEX_IS_PIP
      loadImage(ivPartnerIcon, pipSourceImage)
    } else {
      vfPlType.displayedChild = VIEW_INDEX_DEFAULT
    }
    tvTitle.text = getString(R.string.you_are_overdue_by)
    tvAmount.text = overdueAmount
    btnPayment.show()
  }

  // Eligibility is checked first, so when both flags are true the learn-more tile wins over
  // continuing the refinance. A null flag counts as false, and with neither flag true the tile is
  // removed.
  private fun showRefinanceTile(eligibleForRefinance: Boolean?, refinanceInProgress: Boolean?) {
    when {
      eligibleForRefinance == true -> {
        // The first-time dialog opens only while the shared-preference flag reports it unseen.
        // Either tile tap opens the products tab.
        if (!SharedPrefManager.getInstance().hasSeenRefinanceLearnMore()) {
          refinanceLearnMore = context?.let { RefinanceLearnMoreDialog(it, this) }
          refinanceLearnMore?.show()
        }
        layout_refinance_learn_more.apply {
          show()
          setOnClickListener { activity?.let { HomeActivityV2.launch(it, HomeTab.Products) } }
        }
        btn_learn_more.setOnClickListener { activity?.let { HomeActivityV2.launch(it, HomeTab.Products) } }
      }
      refinanceInProgress == true -> {
        tv_title.text = getString(R.string.youre_almost_done_refinancing_your_loan)
        btn_learn_more.text = getString(R.string.continue_btn_label)
        layout_refinance_learn_more.apply {
          show()
          setOnClickListener { viewModel.refinanceInProgressClick() }
        }
        btn_learn_more.setOnClickListener { viewModel.refinanceInProgressClick() }
      }
      else -> {
        layout_refinance_learn_more.remove()
      }
    }
  }

  // VIEW_INDEX_DEFAULT is 1, which on vfPersonalLoanType is the loan layout, the same child as
  // VIEW_INDEX_PERSONAL_LOAN. The tile is resolved before the lime background and the black text
  // are applied.
  private fun showOverdueUI(
    overdueAmount: String?, pipSourceImage: String?, eligibleForRefinance: Boolean?,
    refinanceInProgress: Boolean?
  ) {
    vfPersonalLoanType.displayedChild = VIEW_INDEX_DEFAULT
    skeletonLayout.showOriginal()
    
    showRefinanceTile(eligibleForRefinance,refinanceInProgress)
    parent.setBackgroundResource(R.drawable.bg_lime_with_m)
    vfLoanStatus.displayedChild = VIEW_INDEX_DEFAULT
    // getColorCompat can return null, and then every setTextColor below is skipped and the
    // previous colours remain.
    val textColor = getColorCompat(R.color.black)
    if (pipSourceImage != null) {
      vfPlType.displayedChild = VIEW_INDEX_IS_PIP
      loadImage(ivPartnerIcon, pipSourceImage)
    } else {
      vfPlType.displayedChild = VIEW_INDEX_DEFAULT
    }
    tvTitle.text = getString(R.string.you_are_overdue_by)
    tvAmount.text = overdueAmount
    btnPayment.show()
    btnPayment.setBackgroundResource(R.drawable.selector_rounded_button_black_outline)
    btnPayment.text = getString(R.string.pay_now)
    textColor?.let { tvTitle.setTextColor(it) }
    textColor?.let { tvInPartnership.setTextColor(it) }
    textColor?.let { tvMakeAPayment.setTextColor(it) }
    textColor?.let { tvPaymentSchedule.setTextColor(it) }
  }

  // Like showOverdueUI, but with a grey background, a "behind by" headline and a help icon on the
  // second detail label. That label's click listener from initUi leads to onInfoClick.
  private fun showPaymentPlanUi(
    overdueAmount: String?, pipSourceImage: String?, eligibleForRefinance: Boolean?,
    refinanceInProgress: Boolean?
  ) {
    vfPersonalLoanType.displayedChild = VIEW_INDEX_DEFAULT
    skeletonLayout.showOriginal()

    // Show/hide the refinance tile when user is in Pay plan
    parent.setBackgroundResource(R.color.gray_faint)
    showRefinanceTile(eligibleForRefinance,refinanceInProgress)

    vfLoanStatus.displayedChild = VIEW_INDEX_DEFAULT
    val textColor = getColorCompat(R.color.black)
    if (pipSourceImage != null) {
      vfPlType.displayedChild = VIEW_INDEX_IS_PIP
      loadImage(ivPartnerIcon, pipSourceImage)
    } else {
      vfPlType.displayedChild = VIEW_INDEX_DEFAULT
    }
    tvTitle.text = getString(R.string.you_are_behind_by)
    tvAmount.text = overdueAmount
    btnPayment.show()
    btnPayment.text = getString(R.string.make_a_payment)
    tvSecondLineLabel.setDrawableEnd(R.drawable.ic_question_mark_small)
    textColor?.let { tvTitle.setTextColor(it) }
    textColor?.let { tvInPartnership.setTextColor(it) }
    textColor?.let { tvMakeAPayment.setTextColor(it) }
    textColor?.let { tvPaymentSchedule.setTextColor(it) }
  }

  // Default fills next repayment, loan amount or balance, and loan number. Arrears always fills
  // balance and loan number, and its first line follows a fixed order: multiple overdue first,
  // then refinance under review, then the raw status.
  private fun showBalanceOwing(bottomSheetData: BottomSheetData) {
    skeletonLayout.showOriginal()
    when (bottomSheetData) {
      is BottomSheetData.Default -> {
        tvFirstLineLabel.setText(R.string.next_repayment)
        tvThirdLineLabel.setText(R.string.loan_number)
        tvFirstLine.text =
          getString(R.string.next_repayment_format, bottomSheetData.nextRepaymentAmount, bottomSheetData.nextRepaymentDate)
        tvThirdLine.text = bottomSheetData.loanNumber
        // Past three days, the second line becomes the loan amount, and its help drawable and
        // click listener are cleared so it is no longer tappable.
        if (bottomSheetData.isThreeDaysPassed) {
          tvSecondLineLabel.apply {
            setText(R.string.loan_amount)
            hideDrawable()
            setOnClickListener(null)
          }
          tvSecondLine.text = bottomSheetData.loanAmount
        } else {
          tvSecondLineLabel.setText(R.string.balance_owing)
          tvSecondLine.text = bottomSheetData.balanceOwing
        }
      }
      is BottomSheetData.Arrears -> {
        tvSecondLineLabel.setText(R.string.balance_owing)
        tvThirdLineLabel.setText(R.string.loan_number)
        tvSecondLine.text = bottomSheetData.balanceOwing
        tvThirdLine.text = bottomSheetData.loanNumber
        when {
          bottomSheetData.multipleOverdue -> {
            tvFirstLineLabel.setText(R.string.missed_repayments_label)
            // Missed payments reuse the next-repayment format, filled with the missed amount and
            // date.
            tvFirstLine.text =
              getString(
                R.string.next_repayment_format, bottomSheetData.missedPayment,
                bottomSheetData.missedPaymentDate
              )
          }
          bottomSheetData.isRefinanceUnderReview == true -> {
            tvSecondLineLabel.setDrawableEnd(R.drawable.ic_questionmark_dark)
            tvFirstLineLabel.text = getString(R.string.status)
            tvFirstLine.text = getString(R.string.refinance_under_review)
            parent.setBackgroundResource(R.drawable.bg_lime_with_m)
          }
          else -> {
            tvFirstLineLabel.setText(R.string.status)
            // Only the exact status "Pay Plan" is swapped for the localized label, and any other
            // status text is shown unchanged.
            if (bottomSheetData.status == "Pay Plan") {
              tvFirstLine.text = getString(R.string.payment_plan)
            } else {
              tvFirstLine.text = bottomSheetData.status
            }
          }
        }
      }
    }
  }

  // Attaching to a host that is not a NavigationController fails at once with a RuntimeException
  // instead of failing later at navigation time.
  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context !is NavigationController) {
      throw RuntimeException("$context must implement NavigationController")
    }
    navigationController = context
  }

  // The make-a-payment link and the payment button call the same view model method but log
  // different events. The second-line label and the info icon share one branch, and the status
  // text opens an information dialog without going through the view model.
  override fun onClick(v: View?) {
    when (v?.id) {
      tvPaymentSchedule.id -> {
        mmeMixpanelManager.track(MMAnalyticsEvents.PersonalLoanDetailPaymentScheduleView)
        viewModel.onPaymentScheduleClick()
      }
      tvMakeAPayment.id -> {
        mmeMixpanelManager.track(MMAnalyticsEvents.PersonalLoanDetailMakePayment)
        viewModel.onPaymentClick()
      }
      btnPayment.id -> {
        mmeMixpanelManager.track(MMAnalyticsEvents.PersonalLoanDetailMakePaymentCTATapped)
        viewModel.onPaymentClick()
      }
      tvSecondLineLabel.id, ivInfo.id -> {
        mmeMixpanelManager.track(MMAnalyticsEvents.PersonalLoanDetailBalanceOwingView)
        viewModel.onInfoClick()
      }
      tvStatus.id -> {
        activity?.let { InformationDialog(it, InformationType.IN_THE_QUEUE).show() }
      }
    }
  }

  override fun playAnimation() {
    ivUnderReview.playAnimation()
  }

  // viewModel is lateinit, so calling this before onViewCreated throws
  // UninitializedPropertyAccessException.
  override fun getLoanId(): String? = viewModel.getLoanId()

  // The two payment controls are enabled only when ready is true and the payment-schedule link is
  // already enabled. A false ready leaves them as they are, and the safe call returns null when
  // the view is gone.
  override fun onRepaymentReady(ready: Boolean) {
    when {
      tvPaymentSchedule?.isEnabled == true && ready -> {
        tvMakeAPayment.setEnabled()
        btnPayment.setEnabled()
      }
    }
  }

  // Callback from the refinance dialog, which closes the dialog and then opens the products tab.
  override fun onClickLearnMore() {
    refinanceLearnMore?.dismiss()
    activity?.let { HomeActivityV2.launch(it, HomeTab.Products) }
  }

  companion object {

    private const val EXTRA_LOAN_INFO = "extra_loan_info"
    private const val EXTRA_IS_OPERATION_HOURS = "extra_is_operation_hours"
    private const val EXTRA_REFINANCE_LOAN = "extra_refinance_loan"

    /**
     * isOperationHours defaults to true and refinanceLoan to null; a null refinance loan is stored
     * as a null parcelable and read back as null.
     */
    fun newInstance(
      loanInfo: LoanInfo,
      isOperationHours: Boolean = true,
      refinanceLoan: LoanInfo? = null
    ): PersonalLoanFragment {
      val fragment = PersonalLoanFragment()
      val args = Bundle()
      args.putParcelable(EXTRA_LOAN_INFO, loanInfo)
      args.putBoolean(EXTRA_IS_OPERATION_HOURS, isOperationHours)
      args.putParcelable(EXTRA_REFINANCE_LOAN, refinanceLoan)
      fragment.arguments = args
      return fragment
    }

    /**
     * IN_REVIEW and IS_PIP are both 0 but index different flippers, so they are not
     * interchangeable.
     */
    private const val VIEW_INDEX_IN_REVIEW = 0
    private const val VIEW_INDEX_PERSONAL_LOAN = 1
    private const val VIEW_INDEX_IS_PIP = 0
    private const val VIEW_INDEX_DEFAULT = 1
  }
}
