/*
 * Shows the refinance-details step, where the user picks a loan term, either from preset month
 * checkboxes or by typing a month count, and then a repayment frequency, and sees the estimated
 * repayment before moving on. The launch helper packs the application form and refinance amount
 * into intent extras, and setupViewModel builds the view model from them. It also observes three
 * streams: screen state, payment options and the allowed duration range. Term choices push a
 * duration into the view model and request estimates, while typed input is debounced through a
 * Handler first. The repayment checkbox listener then matches the chosen frequency against the
 * latest payment options. selectedRepaymentOption, maxDuration and loanDuration are shared by all
 * these callbacks.
 */
package au.com.dravalix.dravalix.ui.refinance.application

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.apply.ApplyRepayment
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.widgets.ConstraintCheckboxLayout
import au.com.dravalix.dravalix.ui.applyforms.calculator.LoanDurationData
import kotlinx.android.synthetic.main.activity_refinance_details.*

class RefinanceDetailsActivity : BaseActivity() {

    // NONE means no frequency is chosen; updateRepaymentAmount then shows the default amount text
    // and keeps Next disabled.
    private enum class RepaymentOption {
        FORTNIGHTLY, MONTHLY, NONE
    }

    companion object {
        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
        private const val EXTRA_REFINANCE_AMOUNT = "extra_refinance_amount"
        /**
         * refinanceAmount may be null; the form goes in as a Parcelable extra and is read back
         * with getParcelableExtra in setupViewModel.
         */
        fun launch(activity: Activity, refinanceAmount: String?, loanApplicationForm: LoanApplicationForm) {
            val intent = Intent(activity, RefinanceDetailsActivity::class.java).apply {
                putExtra(EXTRA_APPLICATION_FORM, loanApplicationForm)
                putExtra(EXTRA_REFINANCE_AMOUNT, refinanceAmount)
            }
            activity.startActivity(intent)
        }
        
    }

    private lateinit var viewModel: RefinanceApplicationViewModel
    private var selectedRepaymentOption: RepaymentOption = RepaymentOption.NONE
    // The no-argument Handler binds to the looper of the thread creating the activity, so the
    // runnable runs on that same thread and can touch views.
    private val estimatesHandler: Handler = Handler()
    private val delay: Long = 1000
    // Stays null until the duration-range stream emits; getEstimates dereferences it with !!, so
    // it must be set before a typed duration is checked.
    private var maxDuration: Int? = null
    private var loanDuration: String? = null
    private var lastInputTime: Int = 0

    // Fetches estimates for the typed duration once input has settled
    private val estimatesRunnable: Runnable = Runnable {
        if (System.currentTimeMillis() > (lastInputTime + delay - 500)) {
            // A field left empty, for example after clear(), posts no estimate request.
            if (loanDuration!!.isNotEmpty()) {
                getEstimates(loanDuration!!.toInt())
            }
        }
    }

    // Observers are registered in setupViewModel before initialData is called, so the first
    // emitted state finds them in place.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refinance_details)

        setupViewModel()

        cf_refinance_amount.refinanceAmountDisable()

        // Setup UI
        setupUi()

        viewModel.initialData()
    }

    private fun setupUi() {
        loader.hide()

        toolbar2.setOnBackButtonClick {
            onBackPressed()
        }

        // Next stays disabled until a repayment frequency is picked against a loaded estimate.
        next_bt.isEnabled(false)
        // All term boxes start enabled; updateDurationSelection later narrows them to what
        // maxDuration allows.
        isTermsEnabled(true)
        otherEtFocusChange()
        termsContainerSetTextChange()
    }

    private fun otherEtFocusChange() {
        // Focusing the typed-duration field unchecks the preset terms, so only one duration source
        // is active at a time.
        other_field.setOnFocusChangedCallback { isFocused ->
            if(isFocused) {
                isRepaymentOptionEnabled(true)
                termsContainer.clearSelection()
            }
        }
        otherEtTextChange()
    }

    private fun otherEtTextChange() {
        other_field.setOnTextChangedCallback { text ->
            other_field.clearError()
            error_et_tv.text = ""
            loanDuration = text
            // Each keystroke cancels the pending run and re-posts it, so estimates are fetched
            // only after 1000 ms with no further change; typing "3" then "6" quickly gives one
            // request, for 36.
            estimatesHandler.removeCallbacks(estimatesRunnable)
            estimatesHandler.postDelayed(estimatesRunnable, delay)
        }
    }

    override fun onDestroy() {
        // Drops any pending debounce run so it cannot touch views after the activity is gone.
        estimatesHandler.removeCallbacks(estimatesRunnable)
        super.onDestroy()
    }

    // With maxDuration 36, typing 48 shows the message built with "36", flags the field and clears
    // the repayment choice; typing 24 sets 24 in the view model and fetches estimates.
    private fun getEstimates(duration: Int) {
        if (duration > maxDuration!!) {
            error_et_tv.show()
            error_et_tv.text = getString(R.string.enter_duration, maxDuration.toString())
            other_field.showError()
            resetSelection()
        } else if (duration <= maxDuration!!) {
            viewModel.setSelectedDuration(loanDuration!!.toInt())
            viewModel.fetchRepaymentEstimates()
            isRepaymentOptionEnabled(true)
        }
    }

    private fun termsContainerSetTextChange() {
        termsContainer.setOnCheckChangedListener(object : ConstraintCheckboxLayout.IOnCheckChangedListener {
            override fun onCheckChanged(checkboxes: List<AppCompatCheckBox>) {
                // Picking a preset term discards any typed duration.
                other_field.clear()
                for (c in checkboxes) {
                    if (c.isChecked) {
                        when (c.id) {
                            months_12.id -> viewModel.setSelectedDuration(12)
                            months_24.id -> viewModel.setSelectedDuration(24)
                            months_36.id -> viewModel.setSelectedDuration(36)
                            months_48.id -> viewModel.setSelectedDuration(48)
                            months_60.id -> viewModel.setSelectedDuration(60)
                        }
                        // The fetch runs for each checked box, even one whose id matches none of
                        // the five presets.
                        viewModel.fetchRepaymentEstimates()
                    }
                }
                if (termsContainer.hasChecked()) {
                    isRepaymentOptionEnabled(true)
                } else {
                    // With no term checked, the repayment choice is cleared and Next is disabled.
                    resetSelection()
                    next_bt.isEnabled(false)
                }

            }
        })
    }

    private fun resetSelection() {
        selectedRepaymentOption = RepaymentOption.NONE
        repayment_amount.text = "$..."
        isRepaymentOptionEnabled(false)
        repayment_options.clearSelection()
        tvLoanDescription.text = ""
    }

    private fun isTermsEnabled(isEnabled: Boolean) {
        // The range includes childCount itself, an out-of-range index for which getChildAt returns
        // null; the null check skips it.
        for (x in 0..(termsContainer.childCount)) {
            if (termsContainer.getChildAt(x) != null) {
                termsContainer.getChildAt(x).isEnabled = isEnabled
            }
        }
    }

    private fun isRepaymentOptionEnabled(isEnabled: Boolean) {
        for (x in 0..(repayment_options.childCount)) {
            if (repayment_options.getChildAt(x) != null) {
                repayment_options.getChildAt(x).isEnabled = isEnabled
            }
        }
    }

    private fun setupViewModel() {
        // The form extra is cast without a null check, so the activity must be started through
        // launch.
        val factory = RefinanceApplicationVMFactory(
            SharedPrefManager.instance,
            intent?.getStringExtra(EXTRA_REFINANCE_AMOUNT),
            intent.getParcelableExtra<LoanApplicationForm>(EXTRA_APPLICATION_FORM) as LoanApplicationForm
        )
        viewModel = ViewModelProvider(this, factory)[RefinanceApplicationViewModel::class.java]

        viewModel.getRefinanceApplicationState().observe(this, ::renderUi)

        // Each new list rebinds the repayment listener, so its closure uses the latest options,
        // and refreshes the amount for the frequency already chosen.
        viewModel.getPaymentOptions().observe(this, {
            loader.hide()
            setupRepaymentOptions(it)
            updateRepaymentAmount(it)
        })

        viewModel.getLoanDurationRange().observe(this, {
            updateDurationSelection(it)
        })
    }

    private fun renderUi(state: RefinanceApplicationState) {
        // The loader is hidden for every state; the Loading branch shows it again.
        loader.hide()
        when (state) {
            is RefinanceApplicationState.InitialLoad -> {
                setRefinanceAmountValue(state.refinanceAmount)
            }

            is RefinanceApplicationState.LaunchYourEmployment -> {
                ConfirmYourEmploymentActivity.launch(
                    this,
                    state.loanApplicationForm,
                    state.loanDuration
                )
            }

            is RefinanceApplicationState.Error -> {
                other_field.showError()
                error_et_tv.text = state.error
                resetSelection()
            }

            is RefinanceApplicationState.Loading -> {
                loader.show()
                next_bt.isEnabled(false)
            }
        }
    }

    private fun setRefinanceAmountValue(refinanceAmount: String) {
        val amount = TextHelper.removeDollarSignCommaAndSpace(refinanceAmount)
        cf_refinance_amount.setValue(TextHelper.roundToTwoDecimals(amount.toDouble()).toString())
    }

    private fun setupRepaymentOptions(paymentOptions: ArrayList<ApplyRepayment>) {
        // The listener reads the paymentOptions list it was given, which is replaced on each
        // emission.
        repayment_options.setOnCheckChangedListener(object : ConstraintCheckboxLayout.IOnCheckChangedListener {
                override fun onCheckChanged(checkboxes: List<AppCompatCheckBox>) {
                    for (c in checkboxes) {
                        if (c.isChecked) {
                            when (c.id) {
                                R.id.fortnith_invested -> selectedRepaymentOption = RepaymentOption.FORTNIGHTLY
                                R.id.months_invested -> selectedRepaymentOption = RepaymentOption.MONTHLY
                            }

                            updateRepaymentAmount(paymentOptions)

                            next_bt.isEnabled(true)

                            next_bt.setOnClickListener {
                                viewModel.onRefinanceDetailsNext()
                            }
                            // Returning at the first checked box stops later boxes from resetting
                            // the choice back to NONE.
                            return
                        }

                        // Runs for each unchecked box before a checked one; with fortnightly
                        // unchecked and monthly checked, NONE is set first and then overwritten by
                        // MONTHLY.
                        selectedRepaymentOption = RepaymentOption.NONE
                        repayment_amount.text = getString(R.string.repayment_amount_default)
                        next_bt.isEnabled(false)

                    }
                    // Reached only when no box was checked, so the disclaimer text is cleared.
                    if (!repayment_options.hasChecked()) tvLoanDescription.text = ""
                }
            })
    }

    private fun updateDurationSelection(loanDurationData: LoanDurationData) {
        maxDuration = loanDurationData.maxMonths
        val progress = loanDurationData.progress

        // Max 12 enables only the 12-month box, 24 enables up to 24, 36 up to 36 and 60 all; any
        // other value leaves every term box disabled.
        isTermsEnabled(false)
        when (maxDuration) {
            12 ->  months_12.isEnabled = true
            24 -> {
                isTermsEnabled(false)
                months_12.isEnabled = true
                months_24.isEnabled = true
            }
            36 -> {
                isTermsEnabled(false)
                months_12.isEnabled = true
                months_24.isEnabled = true
                months_36.isEnabled = true
            }
            60 -> isTermsEnabled(true)
        }

        // A new range invalidates the earlier choice, so the typed duration, field and repayment
        // selection are cleared before the view model gets the new progress value.
        loanDuration = null
        other_field.clear()
        resetSelection()
        termsContainer.requestLayout()
        viewModel.setSelectedDuration(progress)
    }

    // Titles must equal "Fortnightly" or "Monthly" exactly; with no match, or an empty list, the
    // shown amount stays as it was.
    private fun updateRepaymentAmount(paymentOptions: ArrayList<ApplyRepayment>) {
        for (p in paymentOptions) {
            if (selectedRepaymentOption == RepaymentOption.FORTNIGHTLY && p.frequencyTitle == "Fortnightly") {
                repayment_amount.text = p.individualRepaymentDisplayAmount
                tvLoanDescription.text = p.disclaimerText
                next_bt.isEnabled(true)
            } else if(selectedRepaymentOption == RepaymentOption.MONTHLY && p.frequencyTitle == "Monthly") {
                repayment_amount.text = p.individualRepaymentDisplayAmount
                tvLoanDescription.text = p.disclaimerText
                next_bt.isEnabled(true)
            } else if (selectedRepaymentOption == RepaymentOption.NONE) {
                repayment_amount.text = getString(R.string.repayment_amount_default)
                next_bt.isEnabled(false)
            }
        }
    }
}
