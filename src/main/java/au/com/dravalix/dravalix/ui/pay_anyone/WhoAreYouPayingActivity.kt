/*
 * Collects the name of the person being paid in the pay-anyone flow and passes it to a view model.
 * launch packs the recipient, transfer type, daily limit and credit limit into intent extras.
 * onCreate reads those extras back in setupViewModel and uses them to build PayAnyoneViewModel
 * through its factory. The name field is checked on every edit and again in onResume to decide
 * whether Continue is enabled, and Continue sends the typed name to the view model. States
 * observed from the view model drive navigation, either on to the payment amount screen or, after
 * the close menu item, back to the pay-anyone screen with this activity finished.
 */
package au.com.dravalix.dravalix.ui.pay_anyone

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.clearError
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.hideKeyboard
import au.com.dravalix.dravalix.core.extension.setDisabled
import au.com.dravalix.dravalix.core.extension.setEnabled
import au.com.dravalix.dravalix.core.extension.setFieldError
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.helper.ValidationHelper
import au.com.dravalix.dravalix.core.helper.ValidationType
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.TransferBody
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneActivity
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneState
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneTransferType
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneVMFactory
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneViewModel
import android.app.Activity
import kotlinx.android.synthetic.main.activity_who_are_you_paying.*

class WhoAreYouPayingActivity : BaseActivity(), View.OnClickListener, TextWatcher {

    companion object {
        /**
         * Alpha value passed to setDisabled every time Continue is turned off.
         */
        private const val OPACITY_60 = 0.6f
        private const val DOUBLE_DEFAULT_VALUE = 0.0

        /**
         * These keys are written by launch and read by setupViewModel, so both sides must use the
         * same constants.
         */
        private const val EXTRA_RECIPIENT_DETAILS = "extra_recipient_details"
        private const val EXTRA_PAY_ANYONE_TRANSFER_TYPE = "extra_pay_anyone_transfer_type"
        private const val EXTRA_DAILY_LIMIT = "extra_daily_limit"
        private const val EXTRA_AVAILABLE_CREDIT_LIMIT = "extra_available_credit_limit"

        /**
         * Callers may pass nulls, but setupViewModel casts the transfer type extra to a non-null
         * type, so starting this screen with a null transfer type makes that cast throw.
         */
        fun launch(
            activity: Activity,
            transferBody: TransferBody?,
            payAnyoneTransferType: PayAnyoneTransferType?,
            dailyLimit: Double?,
            availableCreditLimit: String?,
        ) {
            val intent = Intent(activity, WhoAreYouPayingActivity::class.java).apply {
                putExtra(EXTRA_RECIPIENT_DETAILS, transferBody)
                putExtra(EXTRA_PAY_ANYONE_TRANSFER_TYPE, payAnyoneTransferType)
                putExtra(EXTRA_DAILY_LIMIT, dailyLimit)
                putExtra(EXTRA_AVAILABLE_CREDIT_LIMIT, availableCreditLimit)
            }
            activity.startActivity(intent)
        }
    }

    private lateinit var viewModel: PayAnyoneViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupUi, because setupUi touches the synthetic view
        // properties such as toolbar and btnContinue.
        setContentView(R.layout.activity_who_are_you_paying)
        setupUi()
        setupViewModel()
        track(MMAnalyticsEvents.PayAnyoneWhoAreYouPayingView)
    }

    private fun setupUi() {
        setupActionBarWithBackButton(
            toolbar,
            ContextCompat.getDrawable(this, R.drawable.ic_back)
        )
        toolbar.background = null

        // Continue stays disabled until a valid name is entered
        btnContinue.setDisabled(OPACITY_60)
        btnContinue.setOnClickListener(this)
        etName.addTextChangedListener(this)

        tvTitle.hide()
    }

    override fun onResume() {
        super.onResume()
        // This re-syncs the button after onClick disabled it, for example when returning from the
        // next screen with the name still filled. It checks for empty text and NAME
        // validation.
        if (etName.text.toString().isEmpty() ||
            !ValidationHelper.validate(text = etName.text.toString(), validationType = ValidationType.NAME)
        ) {
            btnContinue.setDisabled(OPACITY_60)
        } else {
            btnContinue.setEnabled()
        }
    }

    private fun setupViewModel() {
        val recipient = intent.getParcelableExtra<TransferBody>(EXTRA_RECIPIENT_DETAILS)
        val type = intent.getSerializableExtra(EXTRA_PAY_ANYONE_TRANSFER_TYPE) as PayAnyoneTransferType
        // A missing daily limit extra is read back as 0.0 rather than null.
        val defaultValue = intent.getDoubleExtra(EXTRA_DAILY_LIMIT, DOUBLE_DEFAULT_VALUE)
        val availableCreditLimit = intent.getStringExtra(EXTRA_AVAILABLE_CREDIT_LIMIT)
        val factory = PayAnyoneVMFactory(transferBody = recipient, payAnyoneTransferType = type, dailyLimit = defaultValue, availableCreditLimit = availableCreditLimit)

        // The view model is scoped to this activity, so the provider returns the existing instance
        // across configuration changes instead of building a new one from the factory.
        viewModel = ViewModelProvider(this, factory).get(PayAnyoneViewModel::class.java)
        // Observation is tied to this activity's lifecycle, so states reach renderUi only while it
        // is started.
        viewModel.payAnyoneState.observe(this) { uiState ->
            renderUi(uiState)
        }
    }

    private fun renderUi(uiState: PayAnyoneState) {
        // Only two states cause navigation, and every other state is ignored by the empty else
        // branch.
        when (uiState) {
            is PayAnyoneState.LaunchHowMuchIsThePayment -> {
                // This screen stays open beneath the amount screen, which is why onResume
                // re-checks the Continue button when the user comes back.
                inAnim()
                HowMuchIsPaymentActivity.launch(
                    this,
                    uiState.transferBody,
                    uiState.payAnyoneTransferType,
                    uiState.dailyLimit,
                    uiState.availableCreditLimit,
                )
            }
            is PayAnyoneState.GoToPayAnyoneScreen -> {
                upAnim()
                PayAnyoneActivity.gotoPayAnyoneActivity(
                    this,
                    uiState.applicationId,
                    uiState.availableCreditLimit
                )
                // Finished so this screen is not left in the back stack behind the pay-anyone
                // screen.
                finish()
            }
            else -> {
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.close, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Close does not start an activity itself; it plays the down animation and leaves the move
        // back to the view model call.
        return if (item.itemId == R.id.menuClose) {
            downAnim()
            viewModel.gotoPayAnyoneScreen()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Continue is disabled before the name is submitted, and it is enabled again only by
            // afterTextChanged or onResume.
            btnContinue.id -> {
                hideKeyboard()
                btnContinue.setDisabled(OPACITY_60)
                track(MMAnalyticsEvents.PayAnyoneWhoAreYouPayingContinue)
                viewModel.submitPayerName(etName.text.toString())
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // NAME validation is checked before the empty case, so the blank-name message appears only
        // if validate accepts an empty string. Otherwise empty input shows the general name error;
        // for example, deleting the last character sends "" through validate first.
        when {
            !ValidationHelper.validate(text = s.toString(), validationType = ValidationType.NAME) -> {
                tilPaying.setFieldError(this, R.string.error_name)
                btnContinue.setDisabled(OPACITY_60)
            }
            s.toString().isEmpty() -> {
                tilPaying.setFieldError(this, R.string.error_name_blank)
                btnContinue.setDisabled(OPACITY_60)
            }
            else -> {
                tilPaying.clearError()
                btnContinue.setEnabled()
            }
        }
    }

    // Only the final text matters for validation, so the other two TextWatcher callbacks do
    // nothing.
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

}
