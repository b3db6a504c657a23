/*
 * Collects a bank-account payee's details and an amount, submits them to RecipientDetailsViewModel
 * when the slider completes, and renders each state the view model emits. The application ID and
 * credit limit arrive as intent extras written by launch and are handed to the view model factory.
 * States drive the loading dialog, per-field errors, a toast, or navigation to the payment-sent
 * confirmation, which receives the ID and limit back from the state. After an input error or a
 * failed transfer, the slider is reset so the user can slide again.
 */
package au.com.dravalix.dravalix.ui.pay_anyone.recipient_details

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.widgets.CurrencyField
import au.com.dravalix.dravalix.core.widgets.EditField1
import au.com.dravalix.dravalix.core.widgets.SlideToActView
import au.com.dravalix.dravalix.ui.confirm.ConfirmationType
import au.com.dravalix.dravalix.ui.confirm.PayAnyoneConfirmationActivity
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneTransferType
import com.google.android.material.switchmaterial.SwitchMaterial

class RecipientDetailsBankActivity : BaseActivity(), SlideToActView.OnSlideCompleteListener {

    private lateinit var viewModel: RecipientDetailsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupUi and the listener lookup, because both find views
        // in it.
        setContentView(R.layout.activity_recipient_details_bank)
        setupUi()
        setupViewModel()
        // The listener is registered after setupViewModel, so the lateinit viewModel is always set
        // before onSlideComplete can run.
        findViewById<SlideToActView>(R.id.slideView).setOnSlideCompleteListener(this)
    }

    private fun setupViewModel() {
        // Either value is null when the extra is absent; launch lets availableCreditLimit be null.
        val applicationId = intent.getStringExtra(EXTRA_APPLICATION_ID)
        val availableCreditLimit = intent.getStringExtra(EXTRA_AVAILABLE_CREDIT_LIMIT)

        val vmFactory = RecipientDetailsVMFactory(applicationId, availableCreditLimit = availableCreditLimit)
        // ViewModelProvider keeps the same view model across configuration changes, so the
        // factory's arguments only matter on first creation.
        viewModel = ViewModelProvider(this, vmFactory)
            .get(RecipientDetailsViewModel::class.java)

        viewModel.recipientState.observe(this) {
            renderUi(it)
        }
    }

    private fun renderUi(state: RecipientDetailsState) {
        when (state) {
            is RecipientDetailsState.Error -> {
                showQuickToast(state.error)
            }
            is RecipientDetailsState.InputError -> {
                renderError(state.error)
            }
            RecipientDetailsState.Loading -> {
                dialog.startLoadingDialog()
            }
            RecipientDetailsState.StopLoading -> {
                dialog.dismissDialog()
            }
            is RecipientDetailsState.PaymentSent -> {
                // The activity is not finished here, so it stays on the back stack under the
                // confirmation screen.
                dialog.dismissDialog()
                clearError()
                PayAnyoneConfirmationActivity.launch(
                    this,
                    ConfirmationType.PAYMENT_SENT,
                    PayAnyoneTransferType.BANK_ACCOUNT,
                    state.applicationId,
                    state.availableCreditLimit
                )
            }
            RecipientDetailsState.PaymentTransferUnsuccessful -> {
                dialog.dismissDialog()
                // Resetting lets the user retry the transfer with the same field values.
                findViewById<SlideToActView>(R.id.slideView).resetSlider()
            }
        }
    }

    private fun renderError(error: ErrorFieldText) {
        // Other ErrorFieldText variants are ignored, so the dialog and slider are left unchanged
        // for them.
        if (error is ErrorFieldText.BankDetails) {
            dialog.dismissDialog()
            findViewById<SlideToActView>(R.id.slideView).resetSlider()
            // The BSB, account-name and account number errors are set even when null. The
            // amount error is cleared when absent.
            findViewById<EditField1>(R.id.ef_bsb).showError(error.bsb?.let { getString(it) })
            findViewById<EditField1>(R.id.ef_mobile_number).showError(error.accountName?.let { getString(it) })
            findViewById<EditField1>(R.id.ef_account_number).showError(error.accountNumber?.let { getString(it) })
            // Example: with amount null, the first let yields null and the elvis branch clears the
            // amount field; with a resource ID, the string is shown instead.
            error.amount?.let { getString(it) }?.let { findViewById<CurrencyField>(R.id.cf_amount).showError(it) }
                ?: findViewById<CurrencyField>(R.id.cf_amount).clearError()
        }
    }

    private fun clearError() {
        // The description field is cleared too, although renderError never sets an error on it.
        findViewById<EditField1>(R.id.ef_description).clearError()
        findViewById<EditField1>(R.id.ef_account_number).clearError()
        findViewById<EditField1>(R.id.ef_mobile_number).clearError()
        findViewById<EditField1>(R.id.ef_bsb).clearError()
        findViewById<CurrencyField>(R.id.cf_amount).clearError()
    }

    private fun setupUi() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupActionBarWithBackButton(toolbar)

        // Hide the MME logo
        val ivMmeLogo = findViewById<ImageView>(R.id.ivMmeLogo)
        ivMmeLogo.hide()
    }


    override fun onSlideComplete(view: SlideToActView) {
        // Values are read when the slide completes, in the order description, account number, the
        // ef_mobile_number field, BSB, contact switch, amount; this order must match
        // submitBankDetails' parameters.
        viewModel.submitBankDetails(
            findViewById<EditField1>(R.id.ef_description).getValue(),
            findViewById<EditField1>(R.id.ef_account_number).getValue(),
            findViewById<EditField1>(R.id.ef_mobile_number).getValue(),
            findViewById<EditField1>(R.id.ef_bsb).getValue(),
            findViewById<SwitchMaterial>(R.id.switchContact).isChecked,
            findViewById<CurrencyField>(R.id.cf_amount).getValue()
        )
    }

    companion object{
        private const val EXTRA_APPLICATION_ID = "extra_application_id"
        private const val EXTRA_AVAILABLE_CREDIT_LIMIT = "extra_available_credit_limit"
        private const val EXTRA_AVAILABLE_DAILY_CREDIT_LIMIT = "extra_available_daily_credit_limit"

        /**
         * Because availableCreditLimit has a default but remainingDailyLimit does not, a caller
         * that omits the credit limit must pass remainingDailyLimit by name.
         */
        fun launch(
            activity: Activity,
            applicationId: String,
            availableCreditLimit: String? = null,
            remainingDailyLimit: String?
        ) {
            val intent = Intent(activity, RecipientDetailsBankActivity::class.java)
            intent.putExtra(EXTRA_APPLICATION_ID, applicationId)
            intent.putExtra(EXTRA_AVAILABLE_CREDIT_LIMIT, availableCreditLimit)
            intent.putExtra(EXTRA_AVAILABLE_DAILY_CREDIT_LIMIT, remainingDailyLimit)
            activity.startActivity(intent)
        }
    }
}
