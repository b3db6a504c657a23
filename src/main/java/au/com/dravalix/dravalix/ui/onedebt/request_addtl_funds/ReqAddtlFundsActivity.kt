/*
 * Drives a screen where the user says whether they want extra funds on top of a debt
 * consolidation, picks an amount on a slider and a term of 24 to 60 months, then continues. The
 * activity forwards each choice to RequestAddtlFundsVM and redraws itself from the view model's
 * LiveData: UI state, consolidation details, repayment options, amount label, slider range and
 * allowed duration range. Its data comes from a DebtConsolidation passed in the launch intent,
 * which pre-fills the selections, or else from getOneDebtApplication. A TotalSummary state fills
 * the summary and enables Continue unless it carries an error. Proceed opens the loan reason
 * screen or the employment screen, depending on hasRequestFunds.
 */
package au.com.dravalix.dravalix.ui.onedebt.request_addtl_funds

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.getPx
import au.com.dravalix.dravalix.core.extension.getScreenWidth
import au.com.dravalix.dravalix.core.extension.getMarginLayoutParams
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showToast
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.apply.ApplyRepayment
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.onedebt.CustomerDebt
import au.com.dravalix.dravalix.core.model.onedebt.DebtConsolidation
import au.com.dravalix.dravalix.ui.applyforms.calculator.LoanDurationData
import au.com.dravalix.dravalix.ui.applyforms.calculator.LoanSliderData
import au.com.dravalix.dravalix.ui.onedebt.consolidationdetails.DebtConsolidationDetailsActivity
import au.com.dravalix.dravalix.ui.onedebt.employment.ApplicationEmploymentDetailsActivityV2
import au.com.dravalix.dravalix.ui.onedebt.loan_reason.LoanReasonActivityV2
import kotlinx.android.synthetic.main.activity_request_additional_funds.*
import java.text.DecimalFormat

class ReqAddtlFundsActivity : BaseActivity(), View.OnClickListener {

    companion object {
        private const val EXTRA_FORM = "extra_application_form"
        private const val EXTRA_DEBT_CONSOLIDATION = "extra_debt_consolidation"
        private const val DELAY_TIME = 200L

        /**
         * The form is required because setupViewModel casts it as non-null. A null back-navigation
         * flag is read back as false in onCreate.
         */
        fun launch(
            activity: Activity,
            loanApplicationForm: LoanApplicationForm,
            isCameFromPreviousStep: Boolean? = null,
            debtConsolidation: DebtConsolidation? = null,
        ){
            val intent = Intent(activity, ReqAddtlFundsActivity::class.java)
            intent.putExtra(EXTRA_FORM, loanApplicationForm)
            intent.putExtra(EXTRA_DEBT_CONSOLIDATION, debtConsolidation)
            intent.putExtra("extra_came_from_previous_step", isCameFromPreviousStep)
            activity.startActivity(intent)
        }
    }

    private lateinit var viewModel: RequestAddtlFundsVM
    /**
     * Gate for estimate requests. It opens when a term is checked or a saved duration above zero
     * is restored, and it closes when every term is unchecked.
     */
    private var canRequestEstimates = false
    /**
     * Replaced each time the view model's debtConsolidation emits.
     */
    private var customerDebts = arrayListOf<CustomerDebt>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_additional_funds)
        // Read before any UI setup, so that onBackPressed knows whether to relaunch the
        // consolidation details screen.
        isCameFromPreviousStep = intent.getBooleanExtra("extra_came_from_previous_step", false)
        setupUI()
        setupViewModel()
    }

    private fun setupUI() {
        // Continue starts disabled; only an error-free TotalSummary with a term checked enables
        // it.
        next_bt.isEnabled(false)
        next_bt.setOnClickAsync {
            viewModel.onContinue()
        }

        toolbar2.setOnBackButtonClick{
            onBackPressed()
        }

        // The first block updates the view model and asks for estimates. The second block sets
        // visibility: No hides the amount question and slider, and Yes shows them. The duration
        // section shows when either is checked, and all three sections hide when nothing is
        // checked.
        ccl_request_more_funds_yes_or_no.setOnCheckChangedListener {
            if (ccl_request_more_funds_yes_or_no.hasChecked()) {
                if (btn_no.isChecked) {
                    viewModel.hasRequestFunds(false)
                    // Setting progress fires onProgressChanged, so the view model's selected
                    // amount also drops to 0.
                    sbAmount.progress = 0
                } else {
                    viewModel.hasRequestFunds(true)
                }

                requestEstimates()
            }

            if (ccl_request_more_funds_yes_or_no.hasChecked()) {
                if (btn_no.isChecked) {
                    tv_how_much_do_you_need.remove()
                    slider_holder.remove()
                } else if (btn_yes.isChecked){
                    tv_how_much_do_you_need.show()
                    slider_holder.show()
                }
                duration_holder.show()
            }
            else {
                duration_holder.remove()
                tv_how_much_do_you_need.remove()
                slider_holder.remove()
            }
        }

        // Checking a term only opens the gate and does not request estimates itself. Estimates
        // follow on the next yes/no change or slider release. Clearing all terms resets the
        // duration to 0 and hides the summary.
        ccl_for_how_long.setOnCheckChangedListener {
            if (ccl_for_how_long.hasChecked()) canRequestEstimates = true
            else {
                viewModel.setSelectedDuration(0)
                next_bt.isEnabled(false)
                canRequestEstimates = false
                summary_holder.remove()
            }

            // Each checked box maps to months, for example btn_4year gives 48.
            it.forEach {checkbox ->
                if (checkbox.isChecked) {
                    when (checkbox.id) {
                        btn_2year.id -> {
                            viewModel.setSelectedDuration(24)
                        }
                        btn_3year.id -> {
                            viewModel.setSelectedDuration(36)
                        }
                        btn_4year.id -> {
                            viewModel.setSelectedDuration(48)
                        }
                        btn_5year.id -> {
                            viewModel.setSelectedDuration(60)
                        }
                    }
                }
            }
        }
    }

    /**
     * With the gate closed, any stale summary is hidden instead of requesting new figures.
     */
    private fun requestEstimates() {
        if (canRequestEstimates) viewModel.requestEstimates()
        else {
            summary_holder.remove()
        }
    }

    /**
     * The view model's callback hands back an id, which becomes the active application id. The
     * details screen is relaunched only when this screen was not reached from a previous step.
     */
    override fun onBackPressed() {
        viewModel.onBackPressed {
            getMyApplication().setActiveApplicationId(it)
        }
        if (!isCameFromPreviousStep) DebtConsolidationDetailsActivity.launch(this, viewModel.loanApplicationForm, false)
        finish()
        outAnim()
    }

    private fun setupViewModel(){
        // The factory receives the shared preferences manager and the form taken from the launch
        // intent.
        viewModel = ViewModelProvider(
            this,
            RequestAddtlFundsVMFactory(
                SharedPrefManager.instance,
                intent.getParcelableExtra<LoanApplicationForm>(EXTRA_FORM) as LoanApplicationForm
            )
        ).get(RequestAddtlFundsVM::class.java)

        viewModel.apply {
            state.observe(this@ReqAddtlFundsActivity, Observer { renderUiState(it) })
            debtConsolidation.observe(this@ReqAddtlFundsActivity) { details ->
                customerDebts = details.customerDebts as ArrayList<CustomerDebt>
            }
            paymentOptions.observe(this@ReqAddtlFundsActivity) {
                updateRepaymentAmount(it)
            }
            // The label is formatted with the default locale's grouping, so in a locale that uses
            // comma grouping, 15000 shows as 15,000 inside the dollar string.
            loanAmountLabel.observe(this@ReqAddtlFundsActivity) { label ->
                tvTipAmount.text = getString(R.string.dollar_amount_no_space, DecimalFormat.getInstance().format(label))
            }
            loanSliderData.observe(this@ReqAddtlFundsActivity) {
                initAmountSlider(it)
            }
            loanDurationRange.observe(this@ReqAddtlFundsActivity) { loanDurationData ->
                updateDurationSelection(loanDurationData)
            }
        }

        // COME FROM PREVIOUS STEPS VIEWS
        intent.let { intent ->
            if (
                intent.hasExtra(EXTRA_DEBT_CONSOLIDATION) &&
                intent.getParcelableExtra<DebtConsolidation>(EXTRA_DEBT_CONSOLIDATION) != null
            ) {
                // Pre-fill path: the passed consolidation goes to the view model first, then
                // initData checks the boxes, which fires the listeners above. The saved duration
                // is set last, so it is the final value the view model holds.
                val debtConsolidation = intent.getParcelableExtra<DebtConsolidation>(EXTRA_DEBT_CONSOLIDATION) as DebtConsolidation
                updateDebtConsolidation(debtConsolidation)
                initData(debtConsolidation)
                debtConsolidation.requestedDuration?.let { viewModel.setSelectedDuration(it) }
            } else {
                // With no consolidation passed, the view model loads the application. Its later
                // TotalSummary restores the selections through initData.
                viewModel.getOneDebtApplication()
            }
        }
    }

    /**
     * All terms start disabled. A max of 60 enables every term, and a max of 36 enables only 2 and
     * 3 years. Any other max leaves all terms disabled.
     */
    private fun updateDurationSelection(loanDurationData: LoanDurationData){
        val maxMonths = loanDurationData.maxMonths
        isTermsEnabled(false)
        when (maxMonths) {
            60 -> {
                isTermsEnabled(true)
            }
            36 -> {
                isTermsEnabled(false)
                btn_2year.isEnabled = true
                btn_3year.isEnabled = true

                // A selection longer than the new max is cleared, and the summary that was based
                // on it is hidden.
                if (btn_4year.isChecked || btn_5year.isChecked) {
                    ccl_for_how_long.clearSelection()
                    summary_holder.hide()
                }
            }
        }
    }

    private fun isTermsEnabled(isEnabled: Boolean) {
        val length = ccl_for_how_long.childCount
        // The range includes childCount. getChildAt returns null for that last index, and the
        // CheckBox check skips it.
        for (i in 0..length){
            val view = ccl_for_how_long.getChildAt(i)
            if (view is CheckBox) {
                view.isEnabled = isEnabled
            }
        }
    }

    /**
     * Only the second repayment option is shown, as its display amount followed by "/monthly". A
     * list of one item or fewer leaves the text unchanged.
     */
    private fun updateRepaymentAmount(it: ArrayList<ApplyRepayment>?){
        it?.let {
            if (it.size > 1) {
                val item = it[1]
                estimated_repayments.text = item.individualRepaymentDisplayAmount + "/monthly"
                tvDisclaimer.show()
            }
        }
    }

    private fun updateDebtConsolidation(debtConsolidation: DebtConsolidation){
        viewModel.updateDebtConsolidation(debtConsolidation)
    }

    /**
     * Applying the default progress 200 ms later triggers onProgressChanged. That moves the
     * tooltip and pushes the amount to the view model.
     */
    private fun initAmountSlider(loanSliderData: LoanSliderData) {
        tvMinAmount.text = getString(R.string.dollar_amount_no_space, DecimalFormat.getInstance().format(loanSliderData.minLabel))
        tvMaxAmount.text = getString(R.string.dollar_amount_no_space, DecimalFormat.getInstance().format(loanSliderData.maxLabel))
        sbAmount.apply {
            isEnabled = true
            max = loanSliderData.maxAmount
            setOnSeekBarChangeListener(seekBarChangeListener)
        }
        Handler().postDelayed({
            sbAmount.progress = loanSliderData.defaultProgress
        }, DELAY_TIME)
    }

    private val seekBarChangeListener = object :
        SeekBar.OnSeekBarChangeListener {
        // Runs for both user and programmatic changes, so every progress change reaches the view
        // model.
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            when (seekBar.id) {
                R.id.sbAmount -> {
                    setIndicatorPosition(seekBar, ivIndicatorAmount, tvTipAmount)
                    viewModel.setSelectedLoanAmount(sbAmount.progress)
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        // Estimates are refreshed only when the thumb is released and a term is checked. This path
        // checks the term group directly, not canRequestEstimates.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            if (ccl_for_how_long.hasChecked()) viewModel.requestEstimates()
        }
    }

    // Keeps the amount tooltip above the thumb, clamped between its start margin and the seek bar's end
    private fun setIndicatorPosition(seekBar: SeekBar, tipArrow: ImageView, toolTip: TextView) {
        tipArrow.x = (seekBar.thumb.bounds.centerX() - getPx(2)).toFloat()
        // Shifts the tooltip so its pivot sits over the arrow's pivot.
        val arrowTipX = tipArrow.x - toolTip.pivotX + tipArrow.pivotX
        // Simplifies to seekBar.width minus toolTip.width; with a 1000 px bar and a 200 px
        // tooltip, x stops at 800.
        val toolTipMaxX =
            getScreenWidth() - toolTip.width - (getScreenWidth() - seekBar.width)
        val toolTipMinX =
            toolTip.getMarginLayoutParams().marginStart
        toolTip.x = when {
            arrowTipX > toolTipMaxX -> toolTipMaxX.toFloat()
            arrowTipX < toolTipMinX -> toolTipMinX.toFloat()
            else -> arrowTipX
        }
    }

    override fun onClick(v: View?) {
    }

    /**
     * Selections are restored only when the saved duration is above zero. Funds above zero check
     * Yes, otherwise No, and the matching term box is checked. Each check fires the listeners in
     * setupUI. Nothing here sets the gate back to false.
     */
    private fun initData(debtConsolidation: DebtConsolidation) {
        debtConsolidation.requestedDuration?.let {
            if (it > 0) {
                canRequestEstimates = true
                debtConsolidation.additionFundsRequested?.let {
                    when {
                        it.toDouble() > 0 -> { btn_yes.isChecked = true }
                        else -> { btn_no.isChecked = true}
                    }
                }
                when(it) {
                    24 -> { btn_2year.isChecked = true }
                    36 -> { btn_3year.isChecked = true}
                    48 -> { btn_4year.isChecked = true}
                    60 -> { btn_5year.isChecked = true}
                }
            }
        }

        // When the gate is still closed, the yes/no choice is cleared and all dependent sections
        // are hidden.
        if (!canRequestEstimates) {
            ccl_request_more_funds_yes_or_no.clearSelection()
            tv_how_much_do_you_need.remove()
            slider_holder.remove()
            duration_holder.remove()
        }
    }

    /**
     * The spinner is stopped first, so only the Loading state leaves it running.
     */
    private fun renderUiState(state: RequestAddtlFundsStates) {
        next_bt.stopProgress()
        when(state){
            is RequestAddtlFundsStates.Loading -> next_bt.startProgress()
            is RequestAddtlFundsStates.Proceed -> {
                // The spinner is stopped again 2 seconds after navigation starts.
                Handler().postDelayed({
                    next_bt.stopProgress()
                }, 2000)

                if (state.hasRequestFunds) {
                    LoanReasonActivityV2.launch(
                        this,
                        viewModel.loanApplicationForm,
                        true,
                        state.debtConsolidation
                    )
                } else {
                    ApplicationEmploymentDetailsActivityV2.launch(this, viewModel.loanApplicationForm, true)
                }
            }
            is RequestAddtlFundsStates.Error -> showToast(state.error)
            is RequestAddtlFundsStates.TotalSummary -> {
                total_requseted_amount.text = TextHelper.convertToDisplayFormat(state.totalRequestedAmount)
                estimated_repayments.text = TextHelper.convertToDisplayFormat(state.estimatedRepayments)

                // Re-syncs the checkboxes from the consolidation returned with the summary.
                state.debtConsolidation?.let { initData(it) }

                summary_holder.visibility = View.VISIBLE

                // A summary error disables Continue and puts an error border on the summary. No
                // error shows the normal border.
                if (state.error.isNullOrEmpty()) {
                    error_tv.text = ""
                    error_tv.remove()
                    next_bt.isEnabled(true)
                    summary_holder.setBackgroundResource(R.drawable.border_6dp)
                } else {
                    error_tv.text = state.error
                    error_tv.show()
                    next_bt.isEnabled(false)
                    summary_holder.setBackgroundResource(R.drawable.shape_checkbox_error)
                }
            }
        }

        // A final guard: with no term checked, Continue stays disabled whatever state arrived.
        if (!ccl_for_how_long.hasChecked()) next_bt.isEnabled(false)
    }
}
