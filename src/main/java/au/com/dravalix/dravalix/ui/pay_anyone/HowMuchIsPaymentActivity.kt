/*
 * Collects the amount for a pay-anyone transfer. It reads the recipient details, transfer type,
 * daily limit and available credit limit from the launching intent and passes them to a
 * PayAnyoneViewModel through its factory. It then draws each PayAnyoneState the view model emits.
 * Continue sends the typed amount to the view model. The view model answers with either an
 * InputError, shown on the amount field, or LaunchPaymentDescription, which opens the description
 * step with the same transfer data. The close menu routes back to the pay-anyone screen through
 * the view model, and this screen then finishes.
 */
package au.com.dravalix.dravalix.ui.pay_anyone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.clearError
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.setFieldError
import au.com.dravalix.dravalix.core.extension.setFieldErrorText
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.TransferBody
import au.com.dravalix.dravalix.core.widgets.DecimalInputFilter
import au.com.dravalix.dravalix.core.widgets.NumberFormatTextWatcher
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.ErrorFields
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneActivity
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneState
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneTransferType
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneVMFactory
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneViewModel
import kotlinx.android.synthetic.main.activity_how_much_payment.*

class HowMuchIsPaymentActivity : BaseActivity(), View.OnClickListener {

    // Assigned only in setupViewModel, so any use before onCreate has run it throws
    // UninitializedPropertyAccessException.
    private lateinit var viewModel: PayAnyoneViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_how_much_payment)
        setupUi()
        setupViewModel()
        // Must come after setupViewModel, both because viewModel is lateinit and so the observer
        // is attached to draw the ShowAvailableCreditLimit state this request produces.
        viewModel.showAvailableCreditLimit()
        track(MMAnalyticsEvents.PayAnyoneHowMuchView)
    }

    private fun setupUi() {
        setupActionBarWithBackButton(
                toolbar,
                ContextCompat.getDrawable(this, R.drawable.ic_back)
        )
        toolbar.background = null
        btnContinue.setOnClickListener(this)
        etPaymentAmount.filters = arrayOf(
                DecimalInputFilter(
                        10,
                        MAX_DECIMAL_DIGITS
                )
        )
        etPaymentAmount.addTextChangedListener(NumberFormatTextWatcher(etPaymentAmount))
        tvTitle.hide()
    }

    private fun setupViewModel() {
        val recipientDetails: TransferBody? = intent.getParcelableExtra(EXTRA_RECIPIENT_DETAILS)
        // The non-null cast requires the caller to have put a transfer type; a null passed to
        // launch makes this line throw.
        val payAnyoneTransferType = intent.getSerializableExtra(EXTRA_PAY_ANYONE_TRANSFER_TYPE) as PayAnyoneTransferType
        // A missing or null extra yields DOUBLE_DEFAULT_VALUE, so the view model then sees a daily
        // limit of 0.0.
        val dailyLimit = intent.getDoubleExtra(EXTRA_DAILY_LIMIT, DOUBLE_DEFAULT_VALUE)
        val availableCreditLimit = intent.getStringExtra(EXTRA_AVAILABLE_CREDIT_LIMIT)

        val factory = PayAnyoneVMFactory(
                transferBody = recipientDetails,
                payAnyoneTransferType = payAnyoneTransferType,
                dailyLimit = dailyLimit,
                availableCreditLimit = availableCreditLimit
        )

        // The provider scopes the view model to this activity, so it outlives configuration
        // changes and the factory is only used when none exists yet; the observer stops with the
        // activity's lifecycle.
        viewModel = ViewModelProvider(this, factory).get(PayAnyoneViewModel::class.java).apply {
            payAnyoneState.observe(this@HowMuchIsPaymentActivity, Observer {
                renderUi(it)
            })
        }
    }

    private fun renderUi(uiState: PayAnyoneState) {
        // Used as a statement, so any state not listed here, such as ShowSaveContact, is ignored
        // on this screen.
        when (uiState) {
            is PayAnyoneState.LaunchPaymentDescription -> {
                inAnim()
                // Only the transfer body, type and credit limit go forward; the daily limit is not
                // passed to the description step.
                PaymentDescriptionActivity.launch(this, uiState.transferBody, uiState.payAnyoneTransferType, uiState.availableCreditLimit)
            }
            is PayAnyoneState.InputError -> {
                renderError(uiState.error)
            }
            is PayAnyoneState.ShowAvailableCreditLimit -> {
                tvAvailableCreditLimit.text = getString(R.string.available_credit_limit, uiState.availableCreditLimit)
            }
            is PayAnyoneState.GoToPayAnyoneScreen -> {
                upAnim()
                PayAnyoneActivity.gotoPayAnyoneActivity(this, uiState.applicationId, uiState.availableCreditLimit)
                // Finishing removes this screen after routing to the pay-anyone screen, so back
                // does not return to the amount entry.
                finish()
            }
        }
    }

    private fun renderError(error: ErrorFields) {
        when (error) {
            is ErrorFields.PaymentValue -> {
                // The remaining-daily-limit message needs the remainingDailyLimit value formatted
                // into it, and the early return stops the plain setFieldError below from replacing
                // that text; every other message id, or null, goes straight to setFieldError.
                error.amount?.let { amountId ->
                    if (amountId == R.string.error_your_remaining_daily_transfer) {
                        tilPaymentAmount.setFieldErrorText(this, getString(amountId, error.remainingDailyLimit))
                        return
                    }
                }
                tilPaymentAmount.setFieldError(this, error.amount)
            }
            else -> tilPaymentAmount.clearError()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.close, menu)
        // The close item is inflated first, and the base class's result decides whether the menu
        // is shown.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId == R.id.menuClose -> {
                // This plays the closing animation before the view model emits
                // GoToPayAnyoneScreen, which renderUi then handles with upAnim and finish.
                downAnim()
                viewModel.gotoPayAnyoneScreen()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            btnContinue.id -> {
                // An earlier error is cleared before resubmitting, so a stale message does not
                // stay on screen when the new amount passes validation.
                tilPaymentAmount.clearError()
                // The analytics event records the field's text as it stands, after
                // NumberFormatTextWatcher has changed it.
                trackWithProperties(
                        MMAnalyticsEvents.PayAnyoneHowMuchContinue,
                        hashMapOf("amount" to etPaymentAmount.text.toString())
                )
                val paymentAmount = etPaymentAmount.text.toString()
                // The transfer type is read from the intent again instead of being kept from
                // setup, so the same non-null precondition applies here.
                val payAnyoneTransferType = intent.getSerializableExtra(EXTRA_PAY_ANYONE_TRANSFER_TYPE) as PayAnyoneTransferType
                viewModel.submitPaymentValue(paymentAmount, payAnyoneTransferType)
            }
        }
    }

    companion object {
        private const val EXTRA_RECIPIENT_DETAILS = "extra_recipient_details"
        private const val EXTRA_PAY_ANYONE_TRANSFER_TYPE = "extra_pay_anyone_transfer_type"
        private const val EXTRA_DAILY_LIMIT = "extra_daily_limit"
        private const val EXTRA_AVAILABLE_CREDIT_LIMIT = "extra_available_credit_limit"
        private const val MAX_DECIMAL_DIGITS = 2
        private const val DOUBLE_DEFAULT_VALUE = 0.0

        /**
         * Every parameter is nullable, but setupViewModel casts the transfer type to non-null, so
         * callers must pass one.
         */
        fun launch(activity: Activity,
                   transferBody: TransferBody?,
                   payAnyoneTransferType: PayAnyoneTransferType?,
                   dailyLimit: Double?,
                   availableCreditLimit: String?) {
            activity.startActivity(Intent(activity, HowMuchIsPaymentActivity::class.java).apply {
                putExtra(EXTRA_RECIPIENT_DETAILS, transferBody)
                putExtra(EXTRA_PAY_ANYONE_TRANSFER_TYPE, payAnyoneTransferType)
                putExtra(EXTRA_DAILY_LIMIT, dailyLimit)
                putExtra(EXTRA_AVAILABLE_CREDIT_LIMIT, availableCreditLimit)
            })
        }
    }
}
