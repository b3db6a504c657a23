/*
 * Collects an optional payment description and whether to save the recipient as a contact. It
 * reads the transfer body, transfer type and available credit limit from the intent and builds a
 * PayAnyoneViewModel through the same factory, without a daily limit. On creation it asks the view
 * model whether to show the save-contact switch. Continue submits the description and the switch
 * state, and the view model answers with LaunchConfirmAndSend to open the confirmation step. The
 * close menu routes back to the pay-anyone screen as on the amount screen.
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
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.TransferBody
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneActivity
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneState
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneTransferType
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneVMFactory
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneViewModel
import kotlinx.android.synthetic.main.activity_payment_description.*

class PaymentDescriptionActivity : BaseActivity(), View.OnClickListener {

    private lateinit var viewModel: PayAnyoneViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_description)
        setupUi()
        setupViewModel()
        // This runs after setupViewModel because viewModel is lateinit; only a ShowSaveContact
        // answer makes the switch visible.
        viewModel.showSwitch()
        track(MMAnalyticsEvents.PayAnyonePaymentDescriptionView)
    }

    private fun setupUi() {
        setupActionBarWithBackButton(
                toolbar,
                ContextCompat.getDrawable(this, R.drawable.ic_back)
        )
        toolbar.background = null
        btnContinue.setOnClickListener(this)
        tvTitle.hide()
        // The switch starts checked, and onClick submits its state whether or not ShowSaveContact
        // ever made it visible.
        switchContact.isChecked = true
    }

    private fun setupViewModel() {
        val recipientDetails: TransferBody? = intent.getParcelableExtra(EXTRA_RECIPIENT_DETAILS)
        // The non-null cast requires launch to have been given a transfer type, or this line
        // throws.
        val payAnyoneTransferType = intent.getSerializableExtra(EXTRA_PAY_ANYONE_TRANSFER_TYPE) as PayAnyoneTransferType
        val availableCreditLimit = intent.getStringExtra(EXTRA_AVAILABLE_CREDIT_LIMIT)

        val factory = PayAnyoneVMFactory(
                transferBody = recipientDetails,
                payAnyoneTransferType = payAnyoneTransferType,
                availableCreditLimit = availableCreditLimit
        )
        viewModel = ViewModelProvider(this, factory).get(PayAnyoneViewModel::class.java).apply {
            payAnyoneState.observe(this@PaymentDescriptionActivity, Observer {
                renderUi(it)
            })
        }
    }

    private fun renderUi(uiState: PayAnyoneState) {
        // States not listed here, such as InputError, are ignored, so this screen never shows
        // validation errors itself.
        when (uiState) {
            is PayAnyoneState.LaunchConfirmAndSend -> {
                inAnim()
                // The same three values received by this screen are forwarded unchanged to the
                // confirm-and-send step.
                ConfirmAndSendActivity.launch(this, uiState.transferBody, uiState.payAnyoneTransferType, uiState.availableCreditLimit)
            }
            is PayAnyoneState.ShowSaveContact -> switchContact.show()
            is PayAnyoneState.GoToPayAnyoneScreen -> {
                upAnim()
                PayAnyoneActivity.gotoPayAnyoneActivity(this, uiState.applicationId, uiState.availableCreditLimit)
                // Finishing drops this screen from the back stack once the pay-anyone screen is
                // opened.
                finish()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.close, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId == R.id.menuClose -> {
                downAnim()
                // This plays the closing animation before the view model emits
                // GoToPayAnyoneScreen, which renderUi handles by leaving this screen.
                viewModel.gotoPayAnyoneScreen()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            btnContinue.id -> {
                track(MMAnalyticsEvents.PayAnyonePaymentDescriptionContinue)
                // The description goes through as typed, an empty string included; checking it is
                // left to the view model.
                viewModel.submitPaymentDescription(
                        etDescription.text.toString(),
                        switchContact.isChecked
                )
            }
        }
    }

    companion object {
        private const val EXTRA_RECIPIENT_DETAILS = "extra_recipient_details"
        private const val EXTRA_PAY_ANYONE_TRANSFER_TYPE = "extra_pay_anyone_transfer_type"
        /**
         * These keys use the same strings as HowMuchIsPaymentActivity but are separate private
         * constants, so launch is the only way this code builds the intent.
         */
        private const val EXTRA_AVAILABLE_CREDIT_LIMIT = "extra_available_credit_limit"

        fun launch(activity: Activity,
                   transferBody: TransferBody?,
                   payAnyoneTransferType: PayAnyoneTransferType?,
                   availableCreditLimit: String?) {
            activity.startActivity(Intent(activity, PaymentDescriptionActivity::class.java).apply {
                putExtra(EXTRA_RECIPIENT_DETAILS, transferBody)
                putExtra(EXTRA_PAY_ANYONE_TRANSFER_TYPE, payAnyoneTransferType)
                putExtra(EXTRA_AVAILABLE_CREDIT_LIMIT, availableCreditLimit)
            })
        }
    }
}
