/*
 * Runs the additional-funds step of a loan application: the applicant answers yes or no, picks an
 * amount on a slider when the answer is yes, and picks a 2 to 5 year term. Each choice goes into
 * RequestAddtlFundsVM, and the fragment redraws itself from the view model's LiveData. On view
 * creation the listeners are wired first, then the observers, then the DebtConsolidation argument
 * pre-fills the form. The canRequestEstimates flag links the two checkbox groups so that estimates
 * are asked for only once a term is known. The TotalSummary state is what finally enables the Next
 * button.
 */
package au.com.dravalix.dravalix.ui.applyforms.request_addtl_funds

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.viewModels
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.getPx
import au.com.dravalix.dravalix.core.extension.getScreenWidth
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.marginLayoutParams
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showToast
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.apply.ApplyRepayment
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.onedebt.CustomerDebt
import au.com.dravalix.dravalix.core.model.onedebt.DebtConsolidation
import au.com.dravalix.dravalix.core.widgets.ConstraintCheckboxLayout
import au.com.dravalix.dravalix.ui.applyforms.calculator.LoanDurationData
import au.com.dravalix.dravalix.ui.applyforms.calculator.LoanSliderData
import au.com.dravalix.dravalix.ui.applyv3.ApplicationFragment
import kotlinx.android.synthetic.main.fragment_req_addtl_funds.*
import java.text.DecimalFormat

/**
 * These hold the same key strings that onCreate passes to getString as literals.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ReqAddtlFundsFragment : ApplicationFragment(),  View.OnClickListener{
    private var param1: String? = null
    private var param2: String? = null
    /**
     * This becomes true when a term is checked, or when the saved consolidation has a requested
     * duration above 0. It becomes false when the term selection is cleared, and requestEstimates
     * checks it.
     */
    private var canRequestEstimates: Boolean = false
    /**
     * Created lazily on first access. The factory gets the shared preferences instance and the
     * LoanApplicationForm stored under "loanApplicationForm"; with no arguments the form passed is
     * null.
     */
    private val viewModel: RequestAddtlFundsVM by viewModels {
        RequestAddtlFundsVMFactory(
            SharedPrefManager.getInstance(),
            arguments?.getParcelable<LoanApplicationForm>("loanApplicationForm")
        )
    }
    /**
     * Replaced each time the view model emits a consolidation. The cast assumes the emitted list
     * is an ArrayList.
     */
    private var customerDebts = arrayListOf<CustomerDebt>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_req_addtl_funds, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        setupViewModel()
    }

    private fun setupUI() {
        // Next stays disabled until a TotalSummary without an error arrives.
        next_bt.isEnabled(false)
        next_bt.setOnClickAsync {
            viewModel.onContinue()
        }
        toolbar2.setOnBackButtonClick {
            onBackPressed()
        }

        // The first block reports the answer and asks for estimates; the second block only toggles
        // which sections are visible. Choosing No sets the slider to 0, so the amount in the view
        // model also drops to 0 whenever the slider was elsewhere and its listener is attached.
        ccl_request_more_funds_yes_or_no.setOnCheckChangedListener(object :
            ConstraintCheckboxLayout.IOnCheckChangedListener {
            override fun onCheckChanged(checkboxes: List<AppCompatCheckBox>) {
                if (ccl_request_more_funds_yes_or_no.hasChecked()) {
                    if(btn_no.isChecked){
                        viewModel.hasRequestFunds(false)
                        sbAmount.progress = 0
                    }
                    else{
                        viewModel.hasRequestFunds(true)
                    }
                    // Has no effect on estimates until a term has been chosen, because of
                    // canRequestEstimates.
                    requestEstimates()
                }
                if(ccl_request_more_funds_yes_or_no.hasChecked()){
                    if(btn_no.isChecked) {
                        tv_how_much_do_you_need.remove()
                        slider_holder.remove()
                    }
                    else if(btn_yes.isChecked){
                        tv_how_much_do_you_need.show()
                        slider_holder.show()
                    }
                    duration_holder.show()
                }else{
                    duration_holder.remove()
                    tv_how_much_do_you_need.remove()
                    slider_holder.remove()
                }
            }
        })
        // Clearing the term resets the duration to 0, blocks Next and hides the summary. A checked
        // box maps to months, for example btn_3year gives 36. This listener does not request
        // estimates itself; that happens on a yes/no change or when the slider is released.
        ccl_for_how_long.setOnCheckChangedListener(object :
            ConstraintCheckboxLayout.IOnCheckChangedListener {
            override fun onCheckChanged(checkboxes: List<AppCompatCheckBox>) {
                if (!ccl_for_how_long.hasChecked()) {
                    viewModel.setSelectedDuration(0)
                    next_bt.isEnabled(false)
                    canRequestEstimates = false
                    summary_holder.remove()
                }
                else{
                    canRequestEstimates = true
                }
                checkboxes.forEach {
                    if (it.isChecked) {
                        val id = it.id
                        when {
                            id == btn_2year.id -> viewModel.setSelectedDuration(24)
                            id == btn_3year.id -> viewModel.setSelectedDuration(36)
                            id == btn_4year.id -> viewModel.setSelectedDuration(48)
                            id == btn_5year.id -> viewModel.setSelectedDuration(60)
                        }

                    }
                }
            }
        })
    }

    /**
     * When no term is chosen yet, this hides any stale summary instead of calling the view model.
     */
    private fun requestEstimates(){
        if(canRequestEstimates){
            viewModel.requestEstimates()
        }
        else
            summary_holder.remove()
    }

    private fun onBackPressed(){
        // The id that the view model hands to the callback becomes the application's
        // activeApplicationId; moveBack is then called in every case.
        viewModel.onBackPressed {
            (activity as BaseActivity).getMyApplication().activeApplicationId = it
        }
        navigationListener?.moveBack()
    }

    private fun setupViewModel() {
        // The fragment's view is the lifecycle owner, so these observers stay registered until the
        // view is destroyed.
        viewModel.state.observe(viewLifecycleOwner, { renderUiState(it) })
        viewModel.debtConsolidation.observe(
                viewLifecycleOwner,
                { customerDebts = it.customerDebts as ArrayList<CustomerDebt> })

        viewModel.paymentOptions.observe(viewLifecycleOwner, {
            updateRepaymentAmount(it)
        })

        viewModel.loanAmountLabel.observe(viewLifecycleOwner, {
            tvTipAmount.text = getString(
                    R.string.dollar_amount_no_space,
                    DecimalFormat.getInstance().format(it)
            )
        })

        viewModel.loanSliderData.observe(viewLifecycleOwner, {
            initAmountSlider(it)
        })

        viewModel.loanDurationRange.observe(viewLifecycleOwner, {
            updateDurationSelection(it)
        })
        // The cast is to a non-null type, so a missing argument throws here rather than yielding
        // null.
        val consolidation = arguments?.get(EXTRA_DEBT_CONSOLIDATION) as DebtConsolidation
        updateDebtConsolidation(consolidation)
        initData(consolidation)
        // The saved duration is also pushed straight into the view model, because checking the box
        // in initData is not relied on to report it.
        consolidation.requestedDuration?.let {
            viewModel.setSelectedDuration(it)
        }


    }

    /**
     * All terms are disabled first. A maximum of 36 then re-enables only the 2 and 3 year boxes
     * and drops a 4 or 5 year choice along with its summary. A maximum of 60 enables every box,
     * and any other maximum leaves them all disabled.
     */
    private fun updateDurationSelection(loanDurationData: LoanDurationData) {
        isTermsEnabled(false)
        when (loanDurationData.maxMonths){
            36 -> {

                isTermsEnabled(false)
                btn_2year.isEnabled = true
                btn_3year.isEnabled = true
                if (btn_4year.isChecked || btn_5year.isChecked) {
                    ccl_for_how_long.clearSelection()
                    summary_holder.hide()
                }
            }

            60 ->{
                isTermsEnabled(true)
            }
        }

    }

    private fun isTermsEnabled(isEnabled: Boolean){
        val count = ccl_for_how_long.childCount
            // The range includes childCount itself; getChildAt returns null at that index, so the
            // continue skips it.
            for (i in 0..count) {
                ccl_for_how_long.getChildAt(i) ?: continue
                if (ccl_for_how_long.getChildAt(i) is CheckBox)
                    (ccl_for_how_long.getChildAt(i) as CheckBox).isEnabled = isEnabled
            }
    }

    /**
     * Reads only the second repayment option. With a list of fewer than two entries, or null, the
     * text and the disclaimer are left unchanged.
     */
    private fun updateRepaymentAmount(repayments: ArrayList<ApplyRepayment>?){
        repayments?.let {
            if(repayments.size > 1) {
                estimated_repayments.text = "${it[1].individualRepaymentDisplayAmount}/monthly"
                tvDisclaimer.show()
            }
        }
    }

    private fun updateDebtConsolidation(debtConsolidation: DebtConsolidation) {
        viewModel.updateDebtConsolidation(debtConsolidation)
    }

    private fun initAmountSlider(data: LoanSliderData) {
        tvMinAmount.text = getString(
                R.string.dollar_amount_no_space,
                DecimalFormat.getInstance().format(data.minLabel)
        )

        tvMaxAmount.text = getString(
                R.string.dollar_amount_no_space,
                DecimalFormat.getInstance().format(data.maxLabel)
        )

        sbAmount.isEnabled = true
        // Progress runs from 0 to maxAmount, and that raw progress is what setSelectedLoanAmount
        // receives.
        sbAmount.max = data.maxAmount
        sbAmount.setOnSeekBarChangeListener(seekBarChangeListener)
        // The default progress is set after the listener is attached and after the delay, so the
        // change goes through onProgressChanged. That places the tooltip and sends the default
        // amount to the view model.
        Handler().postDelayed({
            sbAmount.progress = data.defaultProgress
        }, DELAY_TIME)
    }

    private val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        // Runs for both user drags and programmatic changes. The !! calls throw if the fragment's
        // view is already gone when a delayed progress update lands.
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            when (seekBar.id) {
                R.id.sbAmount -> {
                    val view3 = view?.findViewById<ImageView>(R.id.ivIndicatorAmount)
                    val view5 = view?.findViewById<TextView>(R.id.tvTipAmount)
                    setIndicatorPosition(seekBar, view3!!, view5!!)
                    viewModel.setSelectedLoanAmount(sbAmount.progress)

                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        // Estimates are refreshed only when the drag ends, and only once a term is checked, so
        // dragging does not send a request on every step.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
                if(ccl_for_how_long.hasChecked())
                    viewModel.requestEstimates()

        }
    }

    // Places the arrow under the thumb and keeps the tooltip inside the seek bar bounds
    private fun setIndicatorPosition(seekBar: SeekBar, tipArrow: ImageView, toolTip: TextView) {
        // The arrow is centred on the thumb, less 2dp converted to pixels.
        tipArrow.x = seekBar.thumb.bounds.centerX().toFloat() - 2.getPx()
        // This centres the tooltip over the arrow through their pivots. The upper bound below
        // simplifies to seekBar.width minus toolTip.width: with a seek bar of 800 px and a tooltip
        // of 120 px, a computed 700 is clamped to 680. A computed -10 with a start margin of 16
        // becomes 16.
        var leftMostTipArrow = tipArrow.x - toolTip.pivotX + tipArrow.pivotX
        val marginStart = toolTip.marginLayoutParams.marginStart
        val rightMostTipArrow =
                activity?.getScreenWidth()!! - toolTip.width - (activity?.getScreenWidth()!! - seekBar.width)
        if (leftMostTipArrow > rightMostTipArrow) {
            leftMostTipArrow = rightMostTipArrow.toFloat()
        } else if (leftMostTipArrow < marginStart)
            leftMostTipArrow = marginStart.toFloat()
        toolTip.x = leftMostTipArrow
    }

    /**
     * Re-applies a saved consolidation to the checkboxes. It is called once at start-up and again
     * for each TotalSummary that carries a consolidation. Yes is checked when
     * additionFundsRequested is above 0 and No otherwise; a null amount leaves both unchecked.
     * Durations other than 24, 36, 48 or 60 check no term.
     */
    private fun initData(debtConsolidation: DebtConsolidation) {
        val requestedDuration = debtConsolidation.requestedDuration
        if (requestedDuration != null && requestedDuration > 0) {
            canRequestEstimates = true

            debtConsolidation.additionFundsRequested?.let {
                if (it.toDouble() > 0) {
                    btn_yes.isChecked = true

                } else {
                    btn_no.isChecked = true
                }
            }

            when (requestedDuration) {
                24 -> {
                    btn_2year.isChecked = true
                }
                36 -> {

                    btn_3year.isChecked = true
                }

                48 -> {
                    btn_4year.isChecked = true
                }
                60 -> {
                    btn_5year.isChecked = true
                }
            }

        } else if (!canRequestEstimates) {
            ccl_request_more_funds_yes_or_no.clearSelection()
            tv_how_much_do_you_need.remove()
            slider_holder.remove()
            duration_holder.remove()
        }

    }

    /**
     * The button spinner runs for Loading and stops for every other state, including a null one.
     */
    private fun handleLoadingState(uiState: RequestAddtlFundsStates?) {
        if (uiState == RequestAddtlFundsStates.Loading ) {
            next_bt.startProgress()
        } else{
            next_bt.stopProgress()

        }
    }

    private fun renderUiState(state: RequestAddtlFundsStates?) {
        state?.let { handleLoadingState(it) }
        when (state) {
            is RequestAddtlFundsStates.Loading -> {
                next_bt.startProgress()
            }
            is RequestAddtlFundsStates.Proceed -> {
                // The next step is told whether extra funds were requested by the
                // "hasRequestedFunds" flag; it is sent only when the flag is true.
                if(state.hasRequestFunds){
                    val bundle = Bundle()
                    bundle.putBoolean("hasRequestedFunds", true)
                    navigationListener?.moveNext(bundle)
                }

                else
                    navigationListener?.moveNext()
            }
            is RequestAddtlFundsStates.Error -> {
                requireActivity().showToast(state.error)
            }
            is RequestAddtlFundsStates.TotalSummary -> {
                // Both figures are replaced here, so this repayment text overrides what
                // updateRepaymentAmount set earlier.
                total_requseted_amount.text = TextHelper.convertToDisplayFormat(state.totalRequestedAmount)
                estimated_repayments.text = TextHelper.convertToDisplayFormat(state.estimatedRepayments)
                state.debtConsolidation?.let { initData(it) }
                summary_holder.visibility = View.VISIBLE

                // An empty or null error means the summary is valid: Next is enabled and the
                // normal border is shown. Otherwise the message is shown, Next is blocked and the
                // error border is used.
                if (state.error.isNullOrEmpty()) {
                    error_tv.text = ""
                    error_tv.remove()
                    next_bt.isEnabled(true)
                    summary_holder.setBackgroundResource(R.drawable.border_6dp)
                }
                else {
                    error_tv.text = state.error
                    error_tv.show()
                    next_bt.isEnabled(false)
                    summary_holder.setBackgroundResource(R.drawable.shape_checkbox_error)
                }
            }
        }
        // Whatever the state, Next cannot stay enabled while no term is checked.
        if (!ccl_for_how_long.hasChecked())
            next_bt.isEnabled(false)
    }


    override fun onClick(v: View?) {
    }


    companion object {

        private const val EXTRA_DEBT_CONSOLIDATION = "extra_debt_consolidation"
        private const val EXTRA_FORM = "extra_application_form"
        /**
         * The delay in milliseconds before the slider's default progress is applied.
         */
        private val DELAY_TIME = 200L
    }
}
