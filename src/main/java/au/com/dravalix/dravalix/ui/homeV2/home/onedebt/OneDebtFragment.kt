/*
 * Shows the home-screen card for one loan and turns the user's taps into view model calls.
 * newInstance stores a loan and an operation-hours flag in the arguments. setupViewModel hands
 * them to a factory and observes oneDebtState. Each state is drawn by renderUiState, which either
 * fills the card for one loan status or opens a dialog, screen or payment flow. Clicks go only to
 * the view model, and whatever it decides comes back through the same observer. The host activity
 * must implement NavigationController, which onAttach checks.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.onedebt

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.hideDrawable
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setDisabled
import au.com.dravalix.dravalix.core.extension.setDrawableEnd
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.model.LoanInfo
import au.com.dravalix.dravalix.core.widgets.dialog.BalanceOwingDialog
import au.com.dravalix.dravalix.core.widgets.dialog.SmsSentDialog
import au.com.dravalix.dravalix.core.widgets.dialog.WhatsNextDialog
import au.com.dravalix.dravalix.ui.homeV2.NavigationController
import au.com.dravalix.dravalix.ui.payment_schedule.PaymentScheduleActivity
import com.faltenreich.skeletonlayout.SkeletonLayout

class OneDebtFragment : Fragment(), View.OnClickListener {

    companion object {
        private const val EXTRA_LOAN_INFO = "extra_loan_info"
        private const val EXTRA_IS_OPERATION_HOURS = "extra_is_operation_hours"

        /**
         * Child positions inside the vfPersonalLoanType ViewFlipper: 0 holds the under-review
         * layout, and every other loan state uses 1.
         */
        private const val VIEW_INDEX_IN_REVIEW: Int = 0
        private const val VIEW_INDEX_DEFAULT: Int = 1

        /**
         * isOperationHours defaults to true. Both values live in the fragment's arguments Bundle,
         * so setupViewModel can read them again after the fragment is recreated.
         */
        fun newInstance(loanInfo: LoanInfo, isOperationHours: Boolean = true) =
            OneDebtFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_LOAN_INFO, loanInfo)
                    putBoolean(EXTRA_IS_OPERATION_HOURS, isOperationHours)
                }
            }
    }

    /**
     * Set in onAttach from the host context. Payment navigation runs through it, and a null value
     * silently skips the navigation.
     */
    private var navigationController: NavigationController? = null

    /**
     * Both dialogs are kept in fields so onDestroyView can dismiss them and drop their references
     * when the view goes away.
     */
    private var smsSentDialog: SmsSentDialog? = null
    private var whatsNextDialog: WhatsNextDialog? = null

    /**
     * Assigned in setupViewModel during onViewCreated. Any click or lifecycle call that reaches it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: OneDebtViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_onedebt, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViewModel()
        initUi()
    }

    /**
     * Open dialogs are dismissed and cleared before super, so none stays on screen after the view
     * it belongs to is gone.
     */
    override fun onDestroyView() {
        smsSentDialog?.dismiss()
        smsSentDialog = null
        whatsNextDialog?.dismiss()
        whatsNextDialog = null
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // In the fragment lifecycle this runs after onViewCreated, so viewModel is already set.
        // The fetched balance reaches the UI only through oneDebtState.
        viewModel.fetchBalanceOwing()
    }

    private fun initUi() {
        requireView().findViewById<View>(R.id.ivInfo).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tvPaymentSchedule).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tvMakeAPayment).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tvSecondLineLabel).setOnClickListener(this)
        requireView().findViewById<View>(R.id.btnPayment).setOnClickListener(this)
        // findViewById returns null when the inflated layout has no btn_whats_next, so the
        // listener is attached only if the button exists.
        if (requireView().findViewById<View>(R.id.btn_whats_next) != null) {
            requireView().findViewById<View>(R.id.btn_whats_next).setOnClickListener(this)
        }
    }

    private fun setupViewModel() {
        // ViewModelProvider scopes the view model to this fragment, so it survives configuration
        // changes, and the factory is used only when none exists yet. If arguments is null, both
        // factory parameters are null, and getBoolean's default of true is never reached.
        viewModel = ViewModelProvider(
            this, OneDebtVMFactory(
                arguments?.getParcelable(EXTRA_LOAN_INFO),
                arguments?.getBoolean(EXTRA_IS_OPERATION_HOURS, true)
            )
        )[OneDebtViewModel::class.java].apply {
            // The observer is bound to the view lifecycle, so renderUiState, which depends on
            // requireView, only runs while a view exists.
            oneDebtState.observe(viewLifecycleOwner) { renderUiState(it) }
        }
    }

    private fun renderUiState(oneDebtState: OneDebtState?) {
        // A null state matches no branch and leaves the screen as it was.
        when (oneDebtState) {
            is OneDebtState.ShowResendSmsDialog -> {
                // With no activity the dialog stays null, and the safe call skips show.
                smsSentDialog = activity?.let { SmsSentDialog(it) }
                smsSentDialog?.show()
            }
            is OneDebtState.LaunchMakeAPayment -> navigationController?.onMakePayment(
                oneDebtState.applicationId
            )
            is OneDebtState.LaunchPaymentSchedule -> activity?.let {
                PaymentScheduleActivity.launch(
                    it,
                    oneDebtState.applicationId,
                    oneDebtState.isArrears,
                    oneDebtState.balanceOwing,
                    oneDebtState.clearedPayments
                )
            }
            is OneDebtState.ShowBalanceOwingDialog -> context?.let {
                // The balance dialog is not kept in a field, so onDestroyView does not dismiss it.
                BalanceOwingDialog(
                    it,
                    oneDebtState.balanceAmount,
                    oneDebtState.balanceOwing,
                    oneDebtState.productType
                ).show()
            }
            is OneDebtState.Arrears -> with(oneDebtState) {
                showArrearsUi(balanceOwing, loanNumber, overdue)
            }
            is OneDebtState.PayPlan -> with(oneDebtState) {
                showPayPlanUi(balanceOwing, loanNumber, overdue)
            }
            is OneDebtState.SoftArrears -> with(oneDebtState) {
                showSoftArrears(balanceOwing, loanNumber, missedRepayment, overdue)
            }
            is OneDebtState.Default -> with(oneDebtState) {
                showDefaultUi(balanceOwing, loanAmount, loanNumber, nextRepayment, isThreeDaysPassed)
            }
            is OneDebtState.UnderReview -> with(oneDebtState) {
                showUnderReviewUi(duration, loanNumber, requestedAmount)
            }
            is OneDebtState.Error -> {
                // An error shows a toast and switches the skeleton placeholder on in place of the
                // loan details.
                activity?.showQuickToast(oneDebtState.error)
                requireView().findViewById<SkeletonLayout>(R.id.skeletonLayout).showSkeleton()
            }
        }
    }

    /**
     * Soft arrears: the overdue amount is the headline, and the three rows show missed repayment,
     * balance owing and loan number. The button text is left as it is.
     */
    private fun showSoftArrears(
        balanceOwing: String?,
        loanNumber: String?,
        missedRepayment: String?,
        overdue: String?
    ) {
        // The ViewFlipper shows only one child at a time, so switching to the default child hides
        // the under-review layout if it was shown.
        requireView().findViewById<ViewFlipper>(R.id.vfPersonalLoanType)
            .setDisplayedChild(VIEW_INDEX_DEFAULT)
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.you_are_overdue_by)
        requireView().findViewById<TextView>(R.id.tvAmount).text = overdue
        requireView().findViewById<TextView>(R.id.tvFirstLineLabel).text =
            getString(R.string.missed_payment)
        requireView().findViewById<TextView>(R.id.tvFirstLine).text = missedRepayment
        requireView().findViewById<TextView>(R.id.tvSecondLineLabel).text =
            getString(R.string.balance_owing)
        requireView().findViewById<TextView>(R.id.tvSecondLine).text = balanceOwing
        requireView().findViewById<TextView>(R.id.tvThirdLineLabel).text =
            getString(R.string.loan_number)
        requireView().findViewById<TextView>(R.id.tvThirdLine).text = loanNumber

        requireView().findViewById<AppCompatButton>(R.id.btnPayment).apply {
            show()
            setBackgroundResource(R.drawable.selector_rounded_button_black_outline)
        }
    }

    private fun showPayPlanUi(balanceOwing: String?, loanNumber: String?, overdue: String?) {
        requireView().findViewById<ViewFlipper>(R.id.vfPersonalLoanType)
            .setDisplayedChild(VIEW_INDEX_DEFAULT)
        // Pay-plan status: gray background, a fixed payment-plan status line, and a lime button
        // whose text is set to make a payment.
        requireView().findViewById<ScrollView>(R.id.parent).setBackgroundResource(R.drawable.bg_gray_m)

        requireView().findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.you_are_behind_by)
        // hideDrawable clears any end drawable on the title, such as the question mark that
        // showDefaultUi can add.
        requireView().findViewById<TextView>(R.id.tvTitle).hideDrawable()

        requireView().findViewById<TextView>(R.id.tvAmount).text = overdue
        requireView().findViewById<TextView>(R.id.tvFirstLineLabel).text =
            getString(R.string.status)
        requireView().findViewById<TextView>(R.id.tvFirstLine).text =
            getString(R.string.payment_plan)

        requireView().findViewById<TextView>(R.id.tvSecondLineLabel).text =
            getString(R.string.balance_owing)
        requireView().findViewById<TextView>(R.id.tvSecondLine).text = balanceOwing
        requireView().findViewById<TextView>(R.id.tvThirdLineLabel).text = getString(R.string.loan_number)
        requireView().findViewById<TextView>(R.id.tvThirdLine).text = loanNumber

        requireView().findViewById<AppCompatButton>(R.id.btnPayment).apply {
            show()
            setBackgroundResource(R.drawable.selector_rounded_button_lime)
            text = getString(R.string.make_a_payment)
        }
    }

    private fun showArrearsUi(balanceOwing: String?, loanNumber: String?, overdue: String?) {
        requireView().findViewById<ViewFlipper>(R.id.vfPersonalLoanType)
            .setDisplayedChild(VIEW_INDEX_DEFAULT)
        // Arrears styling: faint gray background, the overdue amount in red, and a red payment
        // button.
        requireView().findViewById<ScrollView>(R.id.parent)
            .setBackgroundResource(R.color.gray_faint)

        requireView().findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.you_are_overdue_by)

        requireView().findViewById<TextView>(R.id.tvAmount).apply {
            text = overdue
            // getColorCompat returns a nullable value, so the text color changes only when a color
            // comes back.
            getColorCompat(R.color.redv2)?.let { setTextColor(it) }
        }
        requireView().findViewById<TextView>(R.id.tvFirstLineLabel).text =
            getString(R.string.status)
        requireView().findViewById<TextView>(R.id.tvFirstLine).text =
            getString(R.string.label_overdue)

        requireView().findViewById<TextView>(R.id.tvSecondLineLabel).text =
            getString(R.string.balance_owing)
        requireView().findViewById<TextView>(R.id.tvSecondLine).text = balanceOwing
        requireView().findViewById<TextView>(R.id.tvThirdLineLabel).text =
            getString(R.string.loan_number)
        requireView().findViewById<TextView>(R.id.tvThirdLine).text = loanNumber

        requireView().findViewById<AppCompatButton>(R.id.btnPayment).apply {
            show()
            setBackgroundResource(R.drawable.selector_rounded_button_red)
        }
    }

    /**
     * Normal repayment state. The headline depends on isThreeDaysPassed, while the next-repayment
     * and loan-number rows are the same either way.
     */
    private fun showDefaultUi(
        balanceOwing: String?,
        loanAmount: String?,
        loanNumber: String?,
        nextRepayment: String?,
        isThreeDaysPassed: Boolean?
    ) {
        requireView().findViewById<ViewFlipper>(R.id.vfPersonalLoanType)
            .setDisplayedChild(VIEW_INDEX_DEFAULT)

        requireView().findViewById<TextView>(R.id.tvFirstLineLabel).text =
            getString(R.string.next_repayment)
        requireView().findViewById<TextView>(R.id.tvFirstLine).text = nextRepayment

        requireView().findViewById<TextView>(R.id.tvThirdLineLabel).text =
            getString(R.string.loan_number)
        requireView().findViewById<TextView>(R.id.tvThirdLine).text = loanNumber

        // A null isThreeDaysPassed counts as false. When true, the headline shows balance owing
        // and is tappable for info, and the second row shows the loan amount. When false or null,
        // the headline shows the approved loan amount, the second row shows balance owing, and the
        // info icon is removed.
        if (isThreeDaysPassed == true) {
            requireView().findViewById<TextView>(R.id.tvTitle).apply {
                text = getString(R.string.balance_owing)
                setOnClickListener { viewModel.onInfoClick() }
                setDrawableEnd(R.drawable.ic_questionmark_dark)
                // compoundDrawablePadding is in pixels, so this gap does not scale with screen
                // density.
                compoundDrawablePadding = 10
            }

            requireView().findViewById<TextView>(R.id.tvAmount).text = balanceOwing

            requireView().findViewById<TextView>(R.id.tvSecondLineLabel).text =
                getString(R.string.loan_amount)
            requireView().findViewById<TextView>(R.id.tvSecondLine).text = loanAmount

            requireView().findViewById<TextView>(R.id.tvSecondLineLabel).hideDrawable()
        } else {
            requireView().findViewById<View>(R.id.ivInfo).remove()

            requireView().findViewById<TextView>(R.id.tvTitle).text =
                getString(R.string.approved_amount)
            requireView().findViewById<TextView>(R.id.tvAmount).text = loanAmount

            requireView().findViewById<TextView>(R.id.tvSecondLineLabel).text =
                getString(R.string.balance_owing)

            requireView().findViewById<TextView>(R.id.tvSecondLine).text = balanceOwing
        }
    }

    /**
     * Under review: switches to child 0, disables the make-a-payment action, and fills the
     * applied-for and loan-number texts.
     */
    private fun showUnderReviewUi(duration: String?, loanNumber: String?, requestedAmount: String?) {
        requireView().findViewById<ViewFlipper>(R.id.vfPersonalLoanType)
            .setDisplayedChild(VIEW_INDEX_IN_REVIEW)
        requireView().findViewById<View>(R.id.tvMakeAPayment).setDisabled()
        requireView().findViewById<TextView>(R.id.tvSecondLineLabel).hideDrawable()

        // The format arguments go in the order requested amount, then duration, which must match
        // the placeholders in the string resource.
        requireView().findViewById<TextView>(R.id.tv_applied_for).text =
            getString(R.string.you_applied_for_x_over_x_months_onedebt, requestedAmount, duration)
        requireView().findViewById<TextView>(R.id.tv_loan_number).text =
            getString(R.string.loan_no, loanNumber)
    }

    /**
     * Each click compares the view's id with ids looked up from the current view. Branches are
     * tried top to bottom, and a null view or an unlisted id does nothing. Payment, schedule and
     * info clicks only notify the view model, and its resulting state is handled by renderUiState.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            requireView().findViewById<View>(R.id.tvPaymentSchedule).id -> viewModel.onPaymentScheduleClick()
            requireView().findViewById<View>(R.id.tvMakeAPayment).id,
            requireView().findViewById<View>(R.id.btnPayment).id -> viewModel.onPaymentClick()
            // The second-line label and the info icon share one handler, so both open the balance
            // information.
            requireView().findViewById<View>(R.id.tvSecondLineLabel).id,
            requireView().findViewById<View>(R.id.ivInfo).id -> viewModel.onInfoClick()
            // Only the what's-next dialog is created here directly instead of going through the
            // view model, and it is kept in a field so onDestroyView can dismiss it.
            requireView().findViewById<View>(R.id.btn_whats_next).id -> {
                whatsNextDialog = activity?.let {
                    WhatsNextDialog(it, null)
                }
                whatsNextDialog?.show()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The check makes the app fail at attach time when the host is not a NavigationController,
        // instead of silently skipping payment navigation later.
        if (context !is NavigationController) {
            throw RuntimeException("$context must implement NavigationController")
        }
        navigationController = context
    }
}
