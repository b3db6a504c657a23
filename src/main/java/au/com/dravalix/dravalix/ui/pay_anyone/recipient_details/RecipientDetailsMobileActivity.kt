/*
 * Collects a pay-anyone transfer to a mobile number and shows how its submission turns out. launch
 * puts the application id and credit limits into the Intent, and onCreate reads the id and the
 * available credit limit from it to build the view model through RecipientDetailsVMFactory.
 * Completing the slider sends the form fields to the view model. Each RecipientDetailsState it
 * posts then drives the loading dialog, the field errors, a slider reset or the move to the
 * confirmation screen.
 */
package au.com.dravalix.dravalix.ui.pay_anyone.recipient_details

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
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

class RecipientDetailsMobileActivity : BaseActivity(), SlideToActView.OnSlideCompleteListener {
    companion object {
        private const val EXTRA_APPLICATION_ID = "extra_application_id"
        private const val EXTRA_AVAILABLE_CREDIT_LIMIT = "extra_available_credit_limit"
        private const val EXTRA_AVAILABLE_DAILY_CREDIT_LIMIT = "extra_available_daily_credit_limit"

        /**
         * availableCreditLimit defaults to null, but remainingDailyLimit has no default, so
         * callers must always pass it, even if only as null.
         */
        fun launch(
            activity: Activity,
            applicationId: String,
            availableCreditLimit: String? = null,
            remainingDailyLimit: String?
        ) {
            val intent = Intent(
                activity,
                RecipientDetailsMobileActivity::class.java
            )

            intent.apply {
                putExtra(EXTRA_APPLICATION_ID, applicationId)
                putExtra(EXTRA_AVAILABLE_CREDIT_LIMIT, availableCreditLimit)
                putExtra(EXTRA_AVAILABLE_DAILY_CREDIT_LIMIT, remainingDailyLimit)
            }

            activity.startActivity(intent)
        }
    }

    private lateinit var viewModel: RecipientDetailsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupUi and the other findViewById calls, which would find
        // nothing without it.
        setContentView(R.layout.activity_recipients_details_mobile)
        setupUi()
        setupViewModel()
        // The listener is attached only after setupViewModel, so onSlideComplete never touches the
        // lateinit viewModel before it is assigned.
        findViewById<SlideToActView>(R.id.slideView).onSlideCompleteListener = this
    }

    private fun setupViewModel() {
        // ViewModelProvider keeps the same view model across configuration changes, so the factory
        // and the Intent extras are only used when no instance exists yet; transferBody is left at
        // its null default.
        viewModel = ViewModelProvider(
            this,
            RecipientDetailsVMFactory(
                intent.getStringExtra(EXTRA_APPLICATION_ID),
                availableCreditLimit = intent.getStringExtra(EXTRA_AVAILABLE_CREDIT_LIMIT)
            )
        ).get(RecipientDetailsViewModel::class.java)

        // Observing with this activity as lifecycle owner delivers states only while it is active,
        // and each one goes to renderUi.
        viewModel.recipientState.observe(this, {
            renderUi(it)
        })
    }

    private fun renderUi(state: RecipientDetailsState) {
        // Error shows a toast and does not dismiss the loading dialog, while field-level problems
        // arrive as InputError and are handled by renderError.
        when (state) {
            is RecipientDetailsState.Error -> {
                showQuickToast(state.error)
            }

            is RecipientDetailsState.InputError -> {
                renderError(state.error)
            }

            is RecipientDetailsState.Loading -> {
                dialog.startLoadingDialog()
            }

            is RecipientDetailsState.StopLoading -> {
                dialog.dismissDialog()
            }

            is RecipientDetailsState.PaymentSent -> {
                dialog.dismissDialog()
                clearError()
                // The confirmation screen gets the application id and credit limit carried by the
                // state, not the ones from this activity's Intent.
                PayAnyoneConfirmationActivity.launch(
                    this,
                    ConfirmationType.PAYMENT_SENT,
                    PayAnyoneTransferType.MOBILE_NUMBER,
                    state.applicationId,
                    state.availableCreditLimit
                )
            }

            is RecipientDetailsState.PaymentTransferUnsuccessful -> {
                dialog.dismissDialog()
                // Resetting the slider lets the user slide again to resubmit the same form.
                findViewById<SlideToActView>(R.id.slideView).resetSlider()
            }
        }
    }

    private fun clearError() {
        findViewById<EditField1>(R.id.ef_name).clearError()
        findViewById<EditField1>(R.id.ef_mobile_number).clearError()
        findViewById<CurrencyField>(R.id.cf_amount).clearError()
    }

    private fun renderError(error: ErrorFieldText?) {
        // Only MobileDetails is handled, so a null error or any other ErrorFieldText changes
        // nothing on screen.
        when (error) {
            is ErrorFieldText.MobileDetails -> {
                dialog.dismissDialog()
                findViewById<SlideToActView>(R.id.slideView).resetSlider()
                // Each field receives its message resolved from a string resource id, or null when
                // the view model set no id for that field.
                findViewById<EditField1>(R.id.ef_name).showError(error.name?.let { getString(it) })
                findViewById<EditField1>(R.id.ef_mobile_number).showError(error.mobileNumber?.let { getString(it) })
                // The amount error is shown when a message is present and cleared otherwise.
                error.amount?.let {
                    getString(it)?.let { amount ->
                        findViewById<CurrencyField>(R.id.cf_amount).showError(amount)
                    }
                } ?: findViewById<CurrencyField>(R.id.cf_amount).clearError()

            }
        }
    }

    private fun setupUi() {
        (this as AppCompatActivity).setupActionBarWithBackButton(
            findViewById<View>(R.id.toolbar) as Toolbar
        )
        // Only this activity hides the logo; the layout itself is left unchanged.
        findViewById<ImageView>(R.id.ivMmeLogo).hide()
    }

    override fun onSlideComplete(view: SlideToActView) {
        // The result of the submission is not returned here; it arrives later as a state through
        // the observer set up in setupViewModel.
        viewModel.submitMobileDetails(
            findViewById<EditField1>(R.id.ef_name).value,
            findViewById<EditField1>(R.id.ef_mobile_number).value,
            findViewById<CurrencyField>(R.id.cf_amount).value,
            findViewById<EditField1>(R.id.ef_description).value,
            findViewById<SwitchMaterial>(R.id.switchContact).isChecked
        )
    }
}
