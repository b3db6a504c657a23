/*
 * Drives the loan calculator screen, where the user picks a loan amount on a slider, a term (a
 * preset month checkbox or a typed duration) and a fortnightly or monthly repayment. User input
 * goes to CalculatorViewModel, and its LiveData streams come back through observers that set up
 * the slider, enable the allowed terms, show repayment amounts and handle state changes.
 * isInitialLoad, maxDuration, loanDuration and selectedRepaymentOption carry shared state between
 * the listeners and the observers. setupViewModel must run before setupUI, both inside
 * onViewCreated, because the observers are bound to viewLifecycleOwner.
 */
package au.com.dravalix.dravalix.ui.applyforms.calculator

import android.os.Bundle
import android.os.Handler
import android.util.Log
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
import au.com.dravalix.dravalix.core.extension.getMarginLayoutParams
import au.com.dravalix.dravalix.core.extension.getPx
import au.com.dravalix.dravalix.core.extension.getScreenWidth
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.model.apply.ApplyRepayment
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.widgets.ConstraintCheckboxLayout
import au.com.dravalix.dravalix.core.widgets.EditTextAppend
import au.com.dravalix.dravalix.ui.applyv3.ApplicationFragment

import kotlinx.android.synthetic.main.fragment_calculator.*
import kotlinx.android.synthetic.main.fragment_calculator.view.*

import java.text.DecimalFormat
import java.util.ArrayList

import kotlin.jvm.JvmStatic

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [CalculatorFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class CalculatorFragment : ApplicationFragment(), View.OnClickListener {

    private var param1: String? = null
    private var param2: String? = null

    /**
     * Built lazily on first access with a factory that gets the context and the
     * "loanApplicationForm" parcelable; getParcelable yields null when there are no arguments or
     * the key is absent.
     */
    private val viewModel: CalculatorViewModel by viewModels {
        CalculatorVMFactory(requireContext(), arguments?.getParcelable<LoanApplicationForm>("loanApplicationForm"))
    }

    /**
     * NONE means no repayment frequency is picked: the amount shows the "$..." placeholder and the
     * Next button stays disabled.
     */
    private var selectedRepaymentOption = RepaymentOption.NONE

    /**
     * Stays true until the user first touches the amount slider (onStartTrackingTouch); while it
     * is true, updateDurationSelection leaves every term checkbox disabled.
     */
    private var isInitialLoad = true

    private enum class RepaymentOption {
        FORTNIGHTLY,
        MONTHLY,
        NONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_calculator, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViewModel()
        setupUI(view)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Set from each loanDurationRange emission; getEstimates dereferences it with !!, so a typed
     * duration can only be sent after the range has arrived.
     */
    private var maxDuration: Int? = null

    //on Field input for duration
    //build in 1 second delay
    var delay: Long = 1000
    /**
     * A Handler built with no arguments uses the looper of the thread that creates it, so the
     * runnable is posted to the thread that built the fragment.
     */
    var estimatesHandler = Handler()
    var loanDuration: String? = null
    private var lastInputTime = 0
    /**
     * Debounces the typed duration: each text change removes the pending runnable and posts it
     * again, so estimates are requested once, delay ms after the last keystroke.
     */
    var estimatesRunnable = Runnable {
        if (System.currentTimeMillis() > lastInputTime + delay - 500) {
            // request estimates for the entered duration
            if (loanDuration!!.isNotEmpty()) getEstimates(Integer.parseInt(loanDuration!!))
        }
    }
    /**
     * The typed text must parse as an int, or parseInt throws; maxDuration is passed along so the
     * view model can check the duration against it.
     */
    private fun getEstimates(duration: Int) = viewModel.getEstimates(duration, maxDuration!!)

    /**
     * Returns early while the synthetic view is null (no view); the loop runs to childCount
     * inclusive, and getChildAt returns null past the end, which the null check skips.
     */
    private fun isTermsEnabled(isEnabled: Boolean) {
        val termsContainer = termsContainer ?: return
        for (i in 0..termsContainer.childCount) {
            if (termsContainer.getChildAt(i) != null) {
                val childAt = termsContainer.getChildAt(i)
                if (childAt is CheckBox) childAt.isEnabled = isEnabled
                if (childAt is EditTextAppend) childAt.isInputEnabled(false)
            }
        }
    }

    /**
     * Enables or disables every child of repayment_options; the inclusive upper bound is again
     * covered by the null check.
     */
    internal fun isRepaymentOptionEnabled(isEnabled: Boolean) {
        for (i in 0..repayment_options.childCount) {
            if (repayment_options.getChildAt(i) != null) {
                repayment_options.getChildAt(i).isEnabled = isEnabled
            }
        }
    }

    /**
     * Picks fortnightly as the default, both in the tracked option and on the checkboxes.
     */
    internal fun setDefaultRepayment() {
        selectedRepaymentOption = RepaymentOption.FORTNIGHTLY
        fortnightly.isChecked = true
        monthly.isChecked = false
    }

    /**
     * Returns the repayment area to its unselected state: placeholder amount, options disabled and
     * checked, no description.
     */
    internal fun resetSelection() {
        selectedRepaymentOption = RepaymentOption.NONE
        repayment_amount?.text = "$..."
        isRepaymentOptionEnabled(false)
        repayment_options?.clearSelection()
        tvLoanDescription?.text = ""
    }

    private fun onBackPressed() {
        navigationListener?.moveBack()
    }

    private fun setupUI(v: View) {
        v.loader.remove()
        v.next_bt.isEnabled(false)
        // The view model's onLoanContinue leads to Loading and then Proceed or an error, which
        // renderUiState handles.
        v.next_bt.setOnClickAsync { viewModel.onLoanContinue() }

        isTermsEnabled(false)
        isRepaymentOptionEnabled(false)

        v.toolbar2.setOnBackButtonClick { onBackPressed() }

        // Focusing the custom duration field drops any preset term, so only one duration source is
        // active at a time.
        v.other_field.setOnFocusChangedCallback { isFocused ->
            if (isFocused) {
                v.termsContainer.clearSelection()
                isRepaymentOptionEnabled(true)
            }
        }

        // Each keystroke clears the error, puts fortnightly as the default and restarts the 1000
        // ms estimates debounce with the latest text.
        v.other_field.setOnTextChangedCallback { string: String ->
            v.other_field.clearError()
            v.other_error_tv.text = ""
            v.other_error_tv.remove()

            setDefaultRepayment()
            loanDuration = string
            estimatesHandler.removeCallbacks(estimatesRunnable)
            estimatesHandler.postDelayed(estimatesRunnable, delay)
        }

        // Picking a preset term clears the typed duration and maps the checkbox id to its month
        // count, e.g. months_36 sends 36; onValuesChanged runs once for each checked box.
        v.termsContainer.setOnCheckChangedListener(object : ConstraintCheckboxLayout.IOnCheckChangedListener {
            override fun onCheckChanged(checkboxes: List<AppCompatCheckBox>) {
                v.other_field.clear()
                for (checkbox in checkboxes) {
                    if (checkbox.isChecked) {
                        when(checkbox.id) {
                            months_12?.id -> viewModel.setSelectedDuration(12)
                            months_24?.id -> viewModel.setSelectedDuration(24)
                            months_36?.id -> viewModel.setSelectedDuration(36)
                            months_48?.id -> viewModel.setSelectedDuration(48)
                            months_60?.id -> viewModel.setSelectedDuration(60)
                        }
                        viewModel.onValuesChanged()
                    }
                }

                // With no term checked, the repayment area is reset and Next is disabled, so the
                // user cannot continue without a term.
                if(v.termsContainer.hasChecked()) {
                    isRepaymentOptionEnabled(true)
                } else {
                    resetSelection()
                    v.next_bt?.isEnabled(false)
                }

            }
        })
    }

    private fun setupViewModel() {

        // The fragment's view lifecycle is the owner, so these observers stop with the view.
        // View access below still goes through ?. as well.
        viewModel.calculatorState.observe(viewLifecycleOwner, { state ->
            state?.let { renderUiState(state) }
        })

        // Each new repayment list hides the loader, rebinds the repayment checkbox listener to
        // this list and refreshes the shown amount.
        viewModel.paymentOptions.observe(viewLifecycleOwner, { paymentOptions ->
            loader?.remove()
            setupRepaymentOptions(paymentOptions)
            updateRepaymentAmount(paymentOptions)
        })

        viewModel.loanSliderData.observe(viewLifecycleOwner, { loanSliderData ->
            initAmountSlider(loanSliderData)
        })

        viewModel.loanDurationRange.observe(viewLifecycleOwner, {
            updateDurationSelection(it)
        })

        viewModel.loanAmountLabel.observe(viewLifecycleOwner, {
            // Formats with the default locale's grouping, e.g. 5000 may show as 5,000, inside the
            // dollar_amount_no_space string.
            tvTipAmount?.text = getString(R.string.dollar_amount_no_space, DecimalFormat.getInstance().format(it))
        })

        viewModel.selectedRepayment.observe(viewLifecycleOwner, {
        })

    }

    /**
     * Runs when a new term range arrives (for example after the amount changes) and rebuilds which
     * preset terms can be picked.
     */
    private fun updateDurationSelection(loanDurationData: LoanDurationData) {

        Log.d("MINE", "@updateDurationSelection im in")
        maxDuration = loanDurationData.maxMonths
        val progress = loanDurationData.progress

        isTermsEnabled(false)

        // After the first slider touch, terms are enabled up to maxDuration: 12 enables months_12
        // only, 24 adds months_24, 36 adds months_36, and 60 enables every child; any other value,
        // such as 48, leaves all presets disabled.
        if (!isInitialLoad) {

            when(maxDuration) {
                12 -> {
                    months_12?.isEnabled = true
                }
                24 -> {
                    isTermsEnabled(false)
                    months_12?.isEnabled = true
                    months_24?.isEnabled = true
                }
                36 -> {
                    isTermsEnabled(false)
                    months_12?.isEnabled = true
                    months_24?.isEnabled = true
                    months_36?.isEnabled = true
                }
                60 -> {
                    isTermsEnabled(true)
                }
            }

            other_field?.isInputEnabled(true)
        }

        // Clearing the typed duration and the selection means a stale term can't carry over into
        // the new range.
        loanDuration = null
        other_field?.clear()
        resetSelection()

        termsContainer?.requestLayout()

        // Sends the range's progress to the view model as the selected duration.
        viewModel.setSelectedDuration(progress)
    }

    private fun initAmountSlider(loanSliderData: LoanSliderData) {
        tvMinAmount?.text = getString(R.string.dollar_amount_no_space, DecimalFormat.getInstance().format(loanSliderData.minLabel))
        tvMaxAmount?.text = getString(R.string.dollar_amount_no_space, DecimalFormat.getInstance().format(loanSliderData.maxLabel))
        // The slider's max is the largest amount, so its progress value is the loan amount itself.
        val seekBar = view?.findViewById<SeekBar>(R.id.sbAmount)
        if (seekBar != null) {
            seekBar.isEnabled = true
            seekBar.max = loanSliderData.maxAmount
            seekBar.setOnSeekBarChangeListener(seekBarChangeListener)
            // Progress is set after DELAY_TIME (200 ms); the listener is attached first, so
            // onProgressChanged fires for it when the value changes and the amount reaches the
            // view model.
            Handler().postDelayed({
                seekBar.progress = loanSliderData.defaultProgress
            }, DELAY_TIME)
        }
    }

    /**
     * Every amount change clears the term and repayment picks, since terms and repayments depend
     * on the amount.
     */
    private val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            isTermsEnabled(false)
            when(seekBar.id) {
                R.id.sbAmount -> {
                    isTermsEnabled(false)
                    termsContainer?.clearSelection()
                    resetSelection()

                    // Reads the progress from the slider again by id and sends it as the selected
                    // loan amount.
                    view?.findViewById<SeekBar>(R.id.sbAmount)?.progress?.let {
                        viewModel.setSelectedLoanAmount(it)
                    }

                    view?.findViewById<ImageView>(R.id.ivIndicatorAmount)?.let { tipArrow ->
                        view?.findViewById<TextView>(R.id.tvTipAmount)?.let { toolTip ->
                            setIndicatorPosition(seekBar, tipArrow, toolTip)
                        }
                    }
                }
            }
        }
        // The first user drag ends initial-load mode, so later range updates enable terms.
        override fun onStartTrackingTouch(seekBar: SeekBar) {
            isInitialLoad = false
        }
        // Values are only recomputed when the drag ends, not on each progress step.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            clearError()
            viewModel.onValuesChanged()
        }

    }

    /**
     * Puts the arrow over the thumb, then centres the tooltip on the arrow; pivotX defaults to
     * half a view's width, so subtracting the tooltip's and adding the arrow's pivot aligns their
     * centres.
     */
    private fun setIndicatorPosition(seekBar: SeekBar, tipArrow: ImageView, toolTip: TextView) {
        tipArrow.x = seekBar.thumb.bounds.centerX().toFloat() - getPx(2)
        var arrowCentreX = tipArrow.x - toolTip.pivotX + tipArrow.pivotX
        val min = toolTip.getMarginLayoutParams().marginStart
        // The screen width cancels out, so max is seekBar.width minus toolTip.width; e.g. a 1000
        // px bar and a 200 px tooltip give 800, so an arrowCentreX of 900 is clamped to 800.
        val max = activity?.getScreenWidth()!! - toolTip.width - (activity?.getScreenWidth()!! - seekBar.width)

        // keep the tooltip between its start margin and the seek bar's end
        when {
            arrowCentreX > max -> {
                arrowCentreX = max.toFloat()
            }
            arrowCentreX < min -> {
                arrowCentreX = min.toFloat()
            }
        }
        toolTip.x = arrowCentreX
    }

    /**
     * The listener captures this repayments list, so later picks use the latest list only after
     * paymentOptions emits again and this runs again.
     */
    private fun setupRepaymentOptions(repayments: ArrayList<ApplyRepayment>) {
        view?.findViewById<ConstraintCheckboxLayout>(R.id.repayment_options)?.setOnCheckChangedListener(object : ConstraintCheckboxLayout.IOnCheckChangedListener {
            override fun onCheckChanged(checkboxes: List<AppCompatCheckBox>) {
                // The first checked box wins and returns at once; an unchecked box met before it
                // briefly resets the state, e.g. fortnightly unchecked and monthly checked ends as
                // MONTHLY. If none are checked, the state ends as NONE.
                for (checkbox in checkboxes) {
                    if (checkbox.isChecked) {
                        when(checkbox.id) {
                            R.id.fortnightly -> {
                                selectedRepaymentOption = RepaymentOption.FORTNIGHTLY
                            }
                            R.id.monthly -> {
                                selectedRepaymentOption = RepaymentOption.MONTHLY
                            }
                        }
                        updateRepaymentAmount(repayments)
                        view?.next_bt?.isEnabled(true)
                        view?.toolbar2?.setSubHeader(getString(R.string.percent_5))
                        return
                    } else {
                        selectedRepaymentOption = RepaymentOption.NONE
                        view?.repayment_amount?.text = "$..."
                        view?.tvLoanDescription?.text = ""
                        view?.next_bt?.isEnabled(false)
                        view?.toolbar2?.setSubHeader(getString(R.string.percent_0))
                    }
                }
            }
        })
    }

    /**
     * When a term is checked and no frequency is picked, fortnightly is chosen as the default
     * before the list is read.
     */
    private fun updateRepaymentAmount(repayments: ArrayList<ApplyRepayment>) {
        clearError()
        val hasCheckedItem = view?.findViewById<ConstraintCheckboxLayout>(R.id.termsContainer)?.hasChecked() ?: false

        if(hasCheckedItem) {
            isRepaymentOptionEnabled(true)
            if(selectedRepaymentOption == RepaymentOption.NONE) {
                setDefaultRepayment()
            }
        }

        // Matches on the exact titles "Fortnightly" and "Monthly"; an empty list or no matching
        // title leaves the current amount text unchanged.
        for (repayment in repayments) {
            when {
                selectedRepaymentOption == RepaymentOption.FORTNIGHTLY && repayment.frequencyTitle == "Fortnightly" -> {
                    view?.repayment_amount?.text = "${repayment.individualRepaymentDisplayAmount}"
                    view?.tvLoanDescription?.text = "${repayment.disclaimerText}"
                    view?.next_bt?.isEnabled(true)
                    view?.toolbar2?.setSubHeader(getString(R.string.percent_5))
                }
                selectedRepaymentOption == RepaymentOption.MONTHLY && repayment.frequencyTitle == "Monthly" -> {
                    view?.repayment_amount?.text = "${repayment.individualRepaymentDisplayAmount}"
                    view?.tvLoanDescription?.text = "${repayment.disclaimerText}"
                    view?.next_bt?.isEnabled(true)
                    view?.toolbar2?.setSubHeader(getString(R.string.percent_5))
                }
                selectedRepaymentOption == RepaymentOption.NONE -> {
                    view?.repayment_amount?.text = "$..."
                    view?.next_bt?.isEnabled(false)
                    view?.toolbar2?.setSubHeader(getString(R.string.percent_0))
                }
            }
        }
    }

    private fun clearError() {
        other_error_tv?.text = ""
        other_error_tv?.remove()
    }

    private fun renderUiState(state: CalculatorState) {
        // Every state hides the loader except Loading, which shows it and disables Next until a
        // later state changes that.
        when (state) {
            is CalculatorState.DefaultValuesError -> {
                loader?.remove()
                activity?.showQuickToast(getString(R.string.error_loan_amount_default))
                // The button's progress is stopped 500 ms after the toast.
                Handler().postDelayed(({
                    next_bt?.stopProgress()
                }), 500)
            }
            is CalculatorState.Error -> {
                loader?.remove()
                other_error_tv?.show()
                // The view model's message is shown under the custom duration field, and the
                // selection is reset so no old amount can be submitted.
                other_error_tv?.text = "${state.error}"
                other_field?.showError()
                resetSelection()
            }
            is CalculatorState.Proceed -> {
                loader?.remove()
                next_bt?.stopProgress()
                navigationListener?.moveNext()
            }
            is CalculatorState.Loading -> {
                loader?.show()
                next_bt?.isEnabled(false)
                toolbar2?.setSubHeader(getString(R.string.percent_0))
            }
        }
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {

            }
        }
    }

    companion object {

        private const val DELAY_TIME = 200L

        /**
         * Puts param1 and param2 in the arguments, which onCreate reads back; no
         * loanApplicationForm is added, so the view model factory receives null from instances
         * made here.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                CalculatorFragment().apply {
                    arguments = Bundle().apply {
                        putString("param1", param1)
                        putString("param2", param2)
                    }
                }
    }

}
