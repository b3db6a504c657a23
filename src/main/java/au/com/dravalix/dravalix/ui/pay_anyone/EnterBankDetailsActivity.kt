/*
 * Collects the BSB, account name and account number for a bank-account pay-anyone transfer, and
 * opens the amount screen on a LaunchHowMuchIsThePayment state. launch passes the application id,
 * daily limit and available credit limit as extras. setupViewModel reads them to build
 * PayAnyoneViewModel and subscribes renderUi to payAnyoneState. Pressing continue disables the
 * button, logs whether the contact is to be saved and hands the raw field text to
 * submitBankDetails. renderUi then either shows per-field errors or opens
 * HowMuchIsPaymentActivity, and it re-enables the button in both cases.
 */
package au.com.dravalix.dravalix.ui.pay_anyone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.hideKeyboard
import au.com.dravalix.dravalix.core.extension.setEnabled
import au.com.dravalix.dravalix.core.extension.setDisabled
import au.com.dravalix.dravalix.core.extension.setFieldError
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.ErrorFields
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneState
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneTransferType
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneVMFactory
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneViewModel
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.HashMap

class EnterBankDetailsActivity : BaseActivity(), View.OnClickListener {
    private lateinit var viewModel: PayAnyoneViewModel

    // <editor-fold desc="Override Methods">
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_bank_details)
        upAnim()
        setupUi()
        setupViewModel()
        track(MMAnalyticsEvents.PayAnyoneEnterBankDetailsView)
    }

    override fun onResume() {
        super.onResume()
        findViewById<AppCompatButton>(R.id.btnContinue).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // Dispatches by comparing the clicked id with the continue and close view ids; a null view
        // or any other id does nothing.
        if (id == findViewById<AppCompatButton>(R.id.btnContinue).id) {
            hideKeyboard()
            findViewById<AppCompatButton>(R.id.btnContinue).setDisabled(opacity = OPACITY_60) // disable the button while the details are submitted
            trackWithProperties(
                event = MMAnalyticsEvents.PayAnyoneEnterBankDetailsContinue,
                properties = HashMap<String, String>().apply {
                    // Records the switch state as the string "true" or "false", since the property
                    // map holds only strings.
                    this["isSaveContact"] = this@EnterBankDetailsActivity.findViewById<SwitchMaterial>(R.id.switchContact).isChecked.toString()
                })
            // Fields are passed as raw text, with no trimming or checks here; the outcome comes
            // back through payAnyoneState to renderUi.
            viewModel.submitBankDetails(
                bsb = findViewById<TextInputEditText>(R.id.etBSB).text.toString(),
                accountName = findViewById<TextInputEditText>(R.id.etAccountBankName).text.toString(),
                accountNumber = findViewById<TextInputEditText>(R.id.etAccountNumber).text.toString(),
                isSaveContact = findViewById<SwitchMaterial>(R.id.switchContact).isChecked
            )
        } else if (id == findViewById<AppCompatImageView>(R.id.ivClose).id) {
            onBackPressed()
        }
    }
    // </editor-fold>

    // <editor-fold desc="setup">
    private fun setupUi() {
        findViewById<AppCompatButton>(R.id.btnContinue).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
    }

    private fun setupViewModel() {
        val intent = intent
        val applicationId = intent.getStringExtra(EXTRA_APPLICATION_ID)
        // A missing extra reads as 0.0, and so does one launched with a null dailyLimit.
        val dailyLimit = intent.getDoubleExtra(EXTRA_DAILY_LIMIT, DOUBLE_DEFAULT_VALUE)
        val availableCreditLimit = intent.getStringExtra(EXTRA_AVAILABLE_CREDIT_LIMIT)
        val factory = PayAnyoneVMFactory(applicationId = applicationId, dailyLimit = dailyLimit, availableCreditLimit = availableCreditLimit)
        viewModel = ViewModelProvider(this, factory).get(PayAnyoneViewModel::class.java)
        viewModel.payAnyoneState.observe(this) {
            renderUi(it)
        }
    }
    // </editor-fold>

    // <editor-fold desc="render">
    private fun renderUi(uiState: PayAnyoneState) {
        // Only InputError and LaunchHowMuchIsThePayment are handled; any other state is ignored on
        // this screen.
        when (uiState) {
            is PayAnyoneState.InputError -> {
                renderError(uiState.error)
            }
            is PayAnyoneState.LaunchHowMuchIsThePayment -> {
                // A new BankDetails applies its default values to the three fields and re-enables
                // the button, so returning from the amount screen doesn't leave continue disabled.
                renderError(ErrorFields.BankDetails())
                inAnim()
                // The transfer type is fixed to BANK_ACCOUNT here whatever the contact switch
                // says, while both limits come from the state.
                HowMuchIsPaymentActivity.launch(this, transferBody = uiState.transferBody,
                    payAnyoneTransferType = PayAnyoneTransferType.BANK_ACCOUNT, dailyLimit = uiState.dailyLimit, availableCreditLimit = uiState.availableCreditLimit)
            }
        }
    }

    /**
     * Each setFieldError call takes the matching field's message from BankDetails, and the button
     * is re-enabled first so a failed submit can be retried.
     */
    private fun renderError(error: ErrorFields) {
        when (error) {
            is ErrorFields.BankDetails -> {
                findViewById<AppCompatButton>(R.id.btnContinue).setEnabled() // re-enable the button once validation has finished
                findViewById<TextInputLayout>(R.id.tilBSB).setFieldError(this, error.bsb)
                findViewById<TextInputLayout>(R.id.tilAccountBankName).setFieldError(this, error.accountName)
                findViewById<TextInputLayout>(R.id.tilAccountNumber).setFieldError(this, error.accountNumber)
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="Launch">
    companion object {
        private const val EXTRA_APPLICATION_ID = "extra_application_id"
        private const val EXTRA_AVAILABLE_CREDIT_LIMIT = "extra_available_credit_limit"
        /**
         * Fallback daily limit used when the extra is absent or null.
         */
        private const val DOUBLE_DEFAULT_VALUE = 0.0
        private const val EXTRA_DAILY_LIMIT = "extra_daily_limit"

        /**
         * Alpha applied to the continue button while a submission is pending.
         */
        private const val OPACITY_60 = 0.6f

        /**
         * The extra keys must match what setupViewModel reads; the daily limit is stored as a
         * boxed Double and read back with getDoubleExtra.
         */
        fun launch(activity: Activity, applicationId: String?, dailyLimit: Double?, availableCreditLimit: String?) {
            val intent = Intent(activity, EnterBankDetailsActivity::class.java)
            intent.putExtra(EXTRA_APPLICATION_ID, applicationId)
            intent.putExtra(EXTRA_DAILY_LIMIT, dailyLimit)
            intent.putExtra(EXTRA_AVAILABLE_CREDIT_LIMIT, availableCreditLimit)
            activity.startActivity(intent)
        }
    }
    // </editor-fold>
}
