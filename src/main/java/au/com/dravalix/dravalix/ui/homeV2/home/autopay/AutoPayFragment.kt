/*
 * Shows a loan's auto-pay summary card and reacts to the states that its AutoPayViewModel emits.
 * The view model is built from the LoanInfo stored in the fragment's arguments and watched through
 * autoPayState. Each state either redraws the card or performs a one-off action: opening a dialog,
 * the payment schedule or vehicle details, or handing a payment to the host's
 * NavigationController. Clicks go back to view-model methods, which answer with further states, so
 * the view model must exist (onViewCreated) before onActivityCreated asks it for the balance
 * owing.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.autopay

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.hideDrawable
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setColorTint
import au.com.dravalix.dravalix.core.extension.setDrawableEnd
import au.com.dravalix.dravalix.core.extension.setEnabled
import au.com.dravalix.dravalix.core.extension.setNoDoubleClickListener
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.model.LoanInfo
import au.com.dravalix.dravalix.core.widgets.dialog.BalanceOwingDialog
import au.com.dravalix.dravalix.core.widgets.dialog.BalloonPaymentDialog
import au.com.dravalix.dravalix.core.widgets.dialog.WhatsNextDialog
import au.com.dravalix.dravalix.ui.homeV2.NavigationController
import au.com.dravalix.dravalix.ui.homeV2.repay.RepaymentListener
import au.com.dravalix.dravalix.ui.payment_schedule.PaymentScheduleActivity
import kotlinx.android.synthetic.main.fragment_autopay.*

class AutoPayFragment : Fragment(), View.OnClickListener, RepaymentListener {

    companion object {
        /**
         * Child positions inside vfAutoPayType: the pending state uses 0, and the default,
         * overdue, payment-plan and soft-arrears states all use 1.
         */
        private const val INDEX_PENDING = 0
        private const val INDEX_DEFAULT = 1

        private const val EXTRA_LOAN_INFO = "extra_loan_info"
        /**
         * The LoanInfo travels as a Parcelable under EXTRA_LOAN_INFO and is read back in
         * setupViewModel; a fragment created without these arguments hands null to
         * AutoPayVMFactory.
         */
        fun newInstance(loanInfo: LoanInfo): AutoPayFragment {
            val args = Bundle()
            args.putParcelable(EXTRA_LOAN_INFO, loanInfo)

            val fragment = AutoPayFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Set in onAttach, which throws if the host doesn't implement NavigationController, so it is
    // only null before attachment.
    private var navigationController: NavigationController? = null
    // Each opened dialog is kept so that onDestroyView can dismiss it along with the view.
    private var whatsNextDialog: WhatsNextDialog? = null
    private var balanceOwingDialog: BalanceOwingDialog? = null
    private var balloonPaymentDialog: BalloonPaymentDialog? = null

    // Assigned in setupViewModel during onViewCreated; any use before that throws
    // UninitializedPropertyAccessException.
    private lateinit var viewModel: AutoPayViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_autopay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
        setupUI()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs after onViewCreated has created the view model and registered the observer, so the
        // state that this fetch produces can reach renderUiState.
        viewModel.fetchBalanceOwing()
    }

    private fun setupUI() {
        tv_view_schedule.setOnClickListener(this)
        tv_vehicle_details.setOnClickListener(this)
        tv_make_a_payment.setOnClickListener(this)
    }

    private fun setupViewModel() {
        // The provider is scoped to this fragment, so a view model that already exists is returned
        // as is, and the factory and its LoanInfo are only used when none exists yet.
        viewModel = ViewModelProvider(
                this,
                AutoPayVMFactory(arguments?.getParcelable(EXTRA_LOAN_INFO))
        ).get(AutoPayViewModel::class.java)

        // Observing with viewLifecycleOwner ties the observer to the view, so renderUiState, which
        // touches the layout's views, is only called while they exist.
        viewModel.autoPayState.observe(viewLifecycleOwner, Observer(::renderUiState))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that isn't a NavigationController fails here at attach time, with its own
        // toString in the message.
        navigationController = (context as? NavigationController)
                ?: throw RuntimeException("$context must implement NavigationController")
    }

    override fun onDestroyView() {
        // Each dialog is dismissed and its field cleared before the view goes, so none is left
        // showing for a view that no longer exists.
        whatsNextDialog?.dismiss()
        whatsNextDialog = null
        balanceOwingDialog?.dismiss()
        balanceOwingDialog = null
        balloonPaymentDialog?.dismiss()
        balloonPaymentDialog = null
        super.onDestroyView()
    }

    // The first five branches redraw the card and the rest are one-off actions; none of the action
    // branches changes the card's contents.
    private fun renderUiState(state: AutoPayState) {
        when (state) {
            is AutoPayState.Default -> showDefaultUi(state.balanceOwing, state.nextRepayment, state.financeAmount, state.balloonPayment)
            is AutoPayState.Overdue -> showOverdueUi(state.overdueBy, state.missedPayment, state.financeAmount, state.balloonPayment)
            is AutoPayState.PaymentPlan -> showPaymentPlanUi(state.overdueBy, state.missedPayment, state.financeAmount, state.balloonPayment)
            is AutoPayState.SoftArrears -> showSoftArrearsUi(state.overdueBy, state.missedPayment, state.financeAmount, state.balloonPayment)
            is AutoPayState.PendingConfirmation -> showPendingUi(state.loanAmount, state.overYears, state.applicationId)
            is AutoPayState.ShowBalanceOwingDialog -> {
                // With no activity the dialog stays null, and the safe call below skips show().
                balanceOwingDialog = activity?.let { BalanceOwingDialog(it, state.balanceAmount, state.balanceOwing, state.productType) }
                balanceOwingDialog?.show()
            }
            is AutoPayState.ShowBalloonPaymentDialog -> {
                balloonPaymentDialog = activity?.let { BalloonPaymentDialog(it, state.balloonPayment) }
                balloonPaymentDialog?.show()
            }
            is AutoPayState.ShowViewSchedule -> state.applicationId?.let {
                activity?.run {
                    PaymentScheduleActivity.launch(
                        this,
                        it,
                        state.isArrears,
                        state.balanceOwing,
                        state.clearedPayments
                    )
                }
            }
            is AutoPayState.LaunchMakeAPayment -> state.applicationId?.let {
                // The host's NavigationController takes over the payment flow with this
                // application id.
                navigationController?.onMakePayment(it)
            }
            is AutoPayState.LaunchWhatsNext -> {
                whatsNextDialog = activity?.let { WhatsNextDialog(it, state.requestedProduct) }
                whatsNextDialog?.show()
            }
            is AutoPayState.Error -> activity?.let { it.showQuickToast(state.error) }
            is AutoPayState.LaunchVehicleDetails -> {
                // Without vehicle details there is nothing to show, so the screen is not opened.
                activity?.let {
                    VehicleDetailsActivity.launch(
                        it,
                        state.inArrears,
                        state.vehicleDetails ?: return
                    )
                }
            }
        }
    }

    // Matches the exact text "$0.00": "$0.00" removes the balloon row and its label, while
    // anything else, including null or "$0", shows both. Every show*Ui calls this last, so the row
    // follows the newest amount.
    private fun hideBalloonPayment(balloonPayment: String?) {
        if (balloonPayment == "$0.00") {
            tvThirdLine.remove()
            tvThirdLineLabel.remove()
        } else {
            tvThirdLine.show()
            tvThirdLineLabel.show()
        }
    }

    private fun showSoftArrearsUi(overdueBy: String?, missedPayment: String?, financeAmount: String?, balloonPayment: String?) {
        // Unlike the overdue and payment-plan views, this sets no background, logo tint, text
        // colours or button background, so those keep whatever an earlier render left.
        vfAutoPayType.displayedChild = INDEX_DEFAULT
        tv_title.text = getString(R.string.you_are_overdue_by)
        tv_balance_owing.text = overdueBy
        tvFirstLineLabel.text = getString(R.string.missed_repayments_label)
        tvFirstLine.text = missedPayment
        tvSecondLineLabel.text = getString(R.string.finance_amount)
        tvSecondLineLabel.hideDrawable()
        tvSecondLine.text = financeAmount
        tvThirdLineLabel.text = getString(R.string.balloon_payment)
        tvThirdLineLabel.setDrawableEnd(R.drawable.ic_question_mark_14dp)
        tvThirdLineLabel.setNoDoubleClickListener({
            viewModel.onBalloonPaymentClick()
        }, 500L)
        tvThirdLine.text = balloonPayment
        btn_payment.show()
        // Each render replaces the button's listener, so repeated states do not stack click
        // handlers.
        btn_payment.setOnClickListener {
            viewModel.onPaymentClick()
        }

        hideBalloonPayment(balloonPayment)
    }

    private fun showPendingUi(loanAmount: String?, overYears: String?, applicationId: String?) {
        vfAutoPayType.displayedChild = INDEX_PENDING
        // Both values are substituted into the format string; a null argument is formatted as the
        // text "null".
        tv_applied_for.text = getString(R.string.you_applied_for_x_over_x_months, loanAmount, overYears)
        tv_loan_number.text = getString(R.string.account_id_value, applicationId)
        btn_whats_next.setOnClickListener {
            viewModel.onWhatNextClick()
        }
    }

    private fun showPaymentPlanUi(overdueBy: String?, missedPayment: String?, financeAmount: String?, balloonPayment: String?) {
        // Payment-plan styling: a faint grey background, a black amount, a deep-green logo tint
        // and a lime payment button.
        parent.setBackgroundResource(R.color.gray_faint)
        vfAutoPayType.displayedChild = INDEX_DEFAULT
        iv_autopay_logo.setImageResource(R.drawable.autopay_logo)
        tv_title.text = getString(R.string.you_are_behind_by)
        tv_balance_owing.apply {
            text = overdueBy
            setTextColor(ContextCompat.getColor(context, R.color.black))
        }
        ivLogo.setColorTint(R.color.deepGreen)
        tvFirstLineLabel.text = getString(R.string.status)
        // The status line shows a fixed payment-plan label in place of the missed-repayments
        // amount, which this view receives but never displays.
        tvFirstLine.text = getString(R.string.payment_plan)
        tvSecondLineLabel.text = getString(R.string.finance_amount)
        tvSecondLineLabel.hideDrawable()
        tvSecondLine.text = financeAmount
        tvThirdLineLabel.text = getString(R.string.balloon_payment)
        tvThirdLineLabel.setDrawableEnd(R.drawable.ic_question_mark_14dp)
        tvThirdLineLabel.setNoDoubleClickListener({
            viewModel.onBalloonPaymentClick()
        }, 500L)
        tvThirdLine.text = balloonPayment
        btn_payment.apply {
            show()
            setOnClickListener {
                viewModel.onPaymentClick()
            }
            setBackgroundResource(R.drawable.selector_rounded_button_lime)
        }

        // getColorCompat can return null, in which case the four text colours below are left
        // unchanged.
        val grayDark = getColorCompat(R.color.black)
        grayDark?.let {
            tv_title.setTextColor(it)
        }
        grayDark?.let {
            tv_view_schedule.setTextColor(it)
        }
        grayDark?.let {
            tv_vehicle_details.setTextColor(it)
        }
        grayDark?.let {
            tv_make_a_payment.setTextColor(it)
        }
        hideBalloonPayment(balloonPayment)
    }

    private fun showOverdueUi(overdueBy: String?, missedPayment: String?, financeAmount: String?, balloonPayment: String?) {
        // Overdue styling: the same faint grey background as the payment plan, but a red amount, a
        // black logo tint and a red payment button.
        parent.setBackgroundResource(R.color.gray_faint)
        ivLogo.setColorTint(R.color.black)
        vfAutoPayType.displayedChild = INDEX_DEFAULT
        tv_title.text = getString(R.string.you_are_overdue_by)
        tv_balance_owing.apply {
            text = overdueBy
            setTextColor(ContextCompat.getColor(context, R.color.redv2))
        }
        tvFirstLineLabel.text = getString(R.string.status)
        tvFirstLine.text = getString(R.string.label_overdue)
        tvSecondLineLabel.text = getString(R.string.finance_amount)
        tvSecondLineLabel.hideDrawable()
        tvSecondLine.text = financeAmount
        tvThirdLineLabel.text = getString(R.string.balloon_payment)
        tvThirdLineLabel.setNoDoubleClickListener({
            viewModel.onBalloonPaymentClick()
        }, 500L)
        tvThirdLine.text = balloonPayment
        tvThirdLineLabel.setDrawableEnd(R.drawable.ic_question_mark_14dp)
        btn_payment.apply {
            show()
            setOnClickListener {
                viewModel.onPaymentClick()
            }
            setBackgroundResource(R.drawable.selector_rounded_button_red)
        }

        val grayDark = getColorCompat(R.color.black)
        grayDark?.let {
            tv_title.setTextColor(it)
        }
        grayDark?.let {
            tv_view_schedule.setTextColor(it)
        }
        grayDark?.let {
            tv_vehicle_details.setTextColor(it)
        }
        grayDark?.let {
            tv_make_a_payment.setTextColor(it)
        }
        hideBalloonPayment(balloonPayment)
    }

    private fun showDefaultUi(balanceOwing: String?, nextRepayment: String?, financeAmount: String?, balloonPayment: String?) {
        // The default card sets neither the title nor the payment button, leaving them as the
        // layout or an earlier render left them, and it is the only state that shows ivInfo.
        vfAutoPayType.displayedChild = INDEX_DEFAULT
        tv_balance_owing.text = balanceOwing
        tvFirstLineLabel.text = getString(R.string.next_repayment)
        tvFirstLine.text = nextRepayment
        tvSecondLineLabel.text = getString(R.string.finance_amount)
        tvSecondLineLabel.hideDrawable()
        tvSecondLine.text = financeAmount
        tvThirdLineLabel.text = getString(R.string.balloon_payment)
        tvThirdLineLabel.setDrawableEnd(R.drawable.ic_question_mark_14dp)
        tvThirdLineLabel.setNoDoubleClickListener({
            viewModel.onBalloonPaymentClick()
        }, 500L)
        tvThirdLine.text = balloonPayment
        ivInfo.show()
        // The info icon asks the view model for the balance-owing details, which come back as a
        // ShowBalanceOwingDialog state.
        ivInfo.setNoDoubleClickListener({
            viewModel.onBalanceOwingClick()
        }, 500L)
        tv_make_a_payment.apply {
            // setupUI has already attached this same listener, so this assignment only sets it
            // again.
            setOnClickListener(this@AutoPayFragment)
        }

        hideBalloonPayment(balloonPayment)
    }

    override fun onClick(v: View?) {
        // Only the three ids wired in setupUI are handled; a null view or any other id does
        // nothing.
        when (v?.id) {
            tv_view_schedule.id -> viewModel.onViewScheduleClick()
            tv_vehicle_details.id -> viewModel.onVehicleDetailsClick()
            tv_make_a_payment.id -> viewModel.onPaymentClick()
        }
    }

    override fun onRepaymentReady(ready: Boolean) {
        // Readiness only ever enables the make-a-payment link; a false value leaves it in its
        // current state.
        if (ready) {
            tv_make_a_payment.setEnabled()
        }
    }
}
