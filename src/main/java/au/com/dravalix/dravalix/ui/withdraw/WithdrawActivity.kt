/*
 * Lets the user withdraw cash: they type an amount and confirm with a slide gesture. The view
 * model supplies three live values that drive the screen. Bank details unlock the amount field.
 * Repayment text fills its label, and a withdraw state controls the loading dialog, error toasts
 * and the move to the confirmation screen. Each edit that leaves a usable amount enables the
 * slider and is sent to the view model. A completed slide submits the current text.
 */
package au.com.dravalix.dravalix.ui.withdraw

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.bank.LocBankDetails
import au.com.dravalix.dravalix.core.widgets.DecimalInputFilter
import au.com.dravalix.dravalix.core.widgets.NumberFormatTextWatcher
import au.com.dravalix.dravalix.core.widgets.SlideToActView
import au.com.dravalix.dravalix.ui.confirm.WithdrawConfirmationActivity

import kotlinx.android.synthetic.main.activity_withdraw_cash.*

class WithdrawActivity : BaseActivity(), TextWatcher, SlideToActView.OnSlideCompleteListener {

    companion object {
        private const val EXTRA_APPLICATION_ID = "extra_application_id"

        private const val PERIOD = "."
        private const val MAX_DECIMAL_DIGITS = 2

        fun launch(activity: Activity, id: String) {
            with(Intent(activity, WithdrawActivity::class.java)) {
                putExtra(EXTRA_APPLICATION_ID, id)
                activity.startActivity(this)
            }
        }

    }

    private lateinit var viewModel: WithdrawViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_cash)
        setupViewModel()
        setupUi()

        track(MMAnalyticsEvents.WithdrawView)
        time(MMAnalyticsEvents.WithdrawContinue)
    }

    private fun setupUi() {
        setupActionBarWithBackButton(toolbar, getDrawable(R.drawable.ic_back_button_with_white))

        tvTitle.hide()

        // The amount field and slider start disabled. Bank details arriving enable the field, and
        // typed text enables the slider.
        etWithdrawAmount.isEnabled = false
        slideView.apply {
            isEnabled = false
            setOnSlideCompleteListener(this@WithdrawActivity)
        }

        etWithdrawAmount.apply {
            filters = arrayOf(DecimalInputFilter(99, MAX_DECIMAL_DIGITS))
            // Text watchers run in the order they are added, so this formatter runs before this
            // activity's afterTextChanged on each edit.
            addTextChangedListener(NumberFormatTextWatcher(etWithdrawAmount))
            addTextChangedListener(this@WithdrawActivity)
        }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(
            this, WithdrawVMFactory(
                SharedPrefManager.instance,
                intent.getStringExtra(EXTRA_APPLICATION_ID)
            )
        ).get(WithdrawViewModel::class.java).apply {
            withdrawState.observe(this@WithdrawActivity) { uiState ->
                renderUiState(uiState)
            }

            bankDetails.observe(this@WithdrawActivity) { data ->
                if (data == null) {
                    showSkeletonLoading()
                } else {
                    etWithdrawAmount.isEnabled = true
                    showBankData(data)
                }
            }

            repayments.observe(this@WithdrawActivity) { data ->
                data?.individualRepaymentDisplayAmount?.let {
                    tvRepayments.text = it
                }
            }
        }
    }

    private fun renderUiState(withdrawState: WithdrawState) {
        // Runs before the when, so the dialog is shown only for Loading and dismissed for every
        // other state; the when has no Loading branch.
        handleLoadingState(withdrawState)

        when (withdrawState) {
            is WithdrawState.WithdrawSuccess -> {
                track(MMAnalyticsEvents.WithdrawSuccessful)
                dialog.dismissDialog()
                WithdrawConfirmationActivity.launch(this, withdrawState.amount, withdrawState.accountNum, withdrawState.date)
            }
            is WithdrawState.Error -> {
                // Resets only a finished slide, so the user can slide again after a failed
                // request.
                if (slideView.isEnabled && slideView.isCompleted) {
                    slideView.resetSlider()
                }
                showQuickToast(withdrawState.error)
            }
        }
    }

    private fun handleLoadingState(uiState: WithdrawState) {
        if (uiState == WithdrawState.Loading) {
            dialog.startLoadingDialog()
        } else {
            dialog.dismissDialog()
        }
    }

    private fun showSkeletonLoading() {
        skelLoader.showSkeleton()
    }

    private fun showBankData(bankDetails: LocBankDetails) {
        skelLoader.showOriginal()

        tvBSBLabel.setText(R.string.placeholder_bsb)
        tvBSB.text = bankDetails.sortCode

        tvAccountNumberLabel.setText(R.string.label_account_number)
        tvAccountNumber.text = bankDetails.accountNumber

        tvAccountNameLabel.setText(R.string.account_name)
        tvAccountName.text = bankDetails.accountName
    }

    override fun afterTextChanged(s: Editable?) {
        // For example, "." or a blank text disables the slider, while "12.5" enables it and is
        // sent to the view model.
        slideView.isEnabled = !(s.toString().length == 1 && s.toString() == PERIOD) && !s.toString().isBlank()

        if (slideView.isEnabled) {
            viewModel.onValueChange(etWithdrawAmount.text.toString())
        }
    }

    override fun onSlideComplete(view: SlideToActView) {
        viewModel.onSliderConfirm(etWithdrawAmount.text.toString())
    }

    // Required by TextWatcher but unused; only afterTextChanged reacts to edits.
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

}
