/*
 * Shows a pay-anyone transfer for a final review and sends it when the user completes the slide
 * control. launch packs the transfer body, transfer type and available credit limit into intent
 * extras. setupViewModel reads them back under the same keys, builds PayAnyoneViewModel through
 * PayAnyoneVMFactory and subscribes renderUi to its payAnyoneState. Calls from here to showData,
 * postTransfer and gotoPayAnyoneScreen only ask the view model to act. renderUi turns the states
 * that come back into filled-in fields, a loading dialog, a toast or navigation. setupUi and
 * setupViewModel must both run before any view-model call, because the slide listener and the
 * state observer are wired there.
 */
package au.com.dravalix.dravalix.ui.pay_anyone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.TransferBody
import au.com.dravalix.dravalix.core.widgets.SlideToActView
import au.com.dravalix.dravalix.ui.confirm.ConfirmationType
import au.com.dravalix.dravalix.ui.confirm.PayAnyoneConfirmationActivity
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneActivity
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneState
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneTransferType
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneVMFactory
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneViewModel

class ConfirmAndSendActivity : BaseActivity(), SlideToActView.OnSlideCompleteListener {
    /**
     * Assigned only in setupViewModel; because it is lateinit, any use before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: PayAnyoneViewModel

    // <editor-fold desc="Override Methods">
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_and_send)
        setupUi()
        setupViewModel()
        // Runs after setupViewModel, so viewModel is assigned and the observer is already attached
        // to receive any state this call posts.
        viewModel.showData()
        track(MMAnalyticsEvents.PayAnyoneConfirmAndSendView)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.close, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {  // Handle menu item selection
        return when (item.itemId) {
            R.id.menuClose -> {
                // Plays the down transition and then asks the view model to navigate; the actual
                // launch of PayAnyoneActivity and the finish happen in renderUi on a
                // GoToPayAnyoneScreen state, not here.
                downAnim()
                viewModel.gotoPayAnyoneScreen()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSlideComplete(view: SlideToActView) {
        // Only starts the transfer; the loading dialog, its dismissal and any navigation are
        // handled by renderUi as states arrive.
        viewModel.postTransfer()
        track(MMAnalyticsEvents.PayAnyoneConfirmAndSendSlideToPay)
    }
    // </editor-fold>

    // <editor-fold desc="setup">
    private fun setupUi() {
        setupActionBarWithBackButton(findViewById<Toolbar>(R.id.toolbar), ContextCompat.getDrawable(this, R.drawable.ic_back))
        findViewById<Toolbar>(R.id.toolbar).background = null
        findViewById<AppCompatTextView>(R.id.tvTitle).hide()
        // Registers this activity for slide completion; without it onSlideComplete never fires and
        // no transfer is posted.
        findViewById<SlideToActView>(R.id.slideView).onSlideCompleteListener = this
    }

    private fun setupViewModel() {
        val intent = intent
        // These keys match the ones written in launch; a missing transfer body or credit limit
        // comes back as null and is handed to the factory as is.
        val recipientDetails = intent.getParcelableExtra<TransferBody>(EXTRA_RECIPIENT_DETAILS)
        val payAnyoneTransferType = intent.getSerializableExtra(EXTRA_PAY_ANYONE_TRANSFER_TYPE) as PayAnyoneTransferType
        val availableCreditLimit = intent.getStringExtra(EXTRA_AVAILABLE_CREDIT_LIMIT)
        val factory = PayAnyoneVMFactory(transferBody = recipientDetails, payAnyoneTransferType = payAnyoneTransferType, availableCreditLimit = availableCreditLimit)
        // ViewModelProvider keeps the same PayAnyoneViewModel across configuration changes, so the
        // factory's intent values are used only when it is first created.
        viewModel = ViewModelProvider(this, factory).get(PayAnyoneViewModel::class.java)
        // With this activity as the lifecycle owner, states are delivered only while it is at
        // least started, and the observer is removed on destroy.
        viewModel.payAnyoneState.observe(this) {
            renderUi(it)
        }
    }
    // </editor-fold>

    // <editor-fold desc="render">
    private fun renderUi(uiState: PayAnyoneState) {
        // SkeletonLoading opens the loading dialog, and PaymentSent or PaymentTransferUnsuccessful
        // dismisses it; Error only shows a toast with the state's message.
        when (uiState) {
            is PayAnyoneState.Error -> {
                showQuickToast(uiState.error)
            }
            is PayAnyoneState.SkeletonLoading -> {
                dialog.startLoadingDialog()
            }
            is PayAnyoneState.PaymentSent -> {
                track(MMAnalyticsEvents.PayAnyonePaymentSentView)
                dialog.dismissDialog()
                // Passes the state's transfer type, application id and credit limit on to the
                // confirmation screen, with the type set to PAYMENT_SENT.
                PayAnyoneConfirmationActivity.launch(this,
                    type = ConfirmationType.PAYMENT_SENT,
                    payAnyoneTransferType = uiState.payAnyoneTransferType,
                    applicationId = uiState.applicationId,
                    availableCreditLimit = uiState.availableCreditLimit
                )
            }
            is PayAnyoneState.GoToPayAnyoneScreen -> {
                // finish drops this screen from the back stack after PayAnyoneActivity is started.
                upAnim()
                PayAnyoneActivity.gotoPayAnyoneActivity(this, applicationId = uiState.applicationId, availableCreditLimit = uiState.availableCreditLimit)
                finish()
            }
            is PayAnyoneState.ShowConfirmationData -> {
                showContent(transferBody = uiState.transferBody, payAnyoneTransferType = uiState.payAnyoneTransferType)
            }
            is PayAnyoneState.PaymentTransferUnsuccessful -> {
                dialog.dismissDialog()
            }
        }
    }

    /**
     * Fills the review card by transfer type. Mobile and phone-contact transfers show the customer
     * name and mobile number. Bank and saved-contact transfers reveal the BSB rows, relabel the
     * number row as the account number, and show the account name, sort code and account number.
     * Both branches format the amount through dollar_amount_no_space. A null type matches neither
     * branch, so only the description is set.
     */
    private fun showContent(transferBody: TransferBody?, payAnyoneTransferType: PayAnyoneTransferType?) {
        when (payAnyoneTransferType) {
            PayAnyoneTransferType.MOBILE_NUMBER,
            PayAnyoneTransferType.PHONE_CONTACTS -> {
                findViewById<AppCompatTextView>(R.id.tvEnterPaymentAmount).text = getString(R.string.dollar_amount_no_space, transferBody?.amount)
                findViewById<AppCompatTextView>(R.id.tvSendingTo).text = transferBody?.customerName
                findViewById<AppCompatTextView>(R.id.tvMobileNumber).text = transferBody?.mobileNumber
            }

            PayAnyoneTransferType.BANK_ACCOUNT,
            PayAnyoneTransferType.SAVED_CONTACT -> {
                findViewById<AppCompatTextView>(R.id.tvBSBLabel).show()
                findViewById<AppCompatTextView>(R.id.tvBSBValue).show()
                findViewById<AppCompatTextView>(R.id.tvPleaseNote).show()
                findViewById<AppCompatTextView>(R.id.tvMobileNumberLabel).text = getString(R.string.account_number_label)
                findViewById<AppCompatTextView>(R.id.tvEnterPaymentAmount).text = getString(R.string.dollar_amount_no_space, transferBody?.amount)
                findViewById<AppCompatTextView>(R.id.tvSendingTo).text = transferBody?.accountName
                findViewById<AppCompatTextView>(R.id.tvBSBValue).text = transferBody?.sortCode
                findViewById<AppCompatTextView>(R.id.tvMobileNumber).text = transferBody?.accountNumber
            }
        }

        // Only a note equal to EMPTY gets the ellipsis placeholder; a null transferBody or null
        // note fails the comparison, and the text is set to null.
        if (transferBody?.note == EMPTY) findViewById<AppCompatTextView>(R.id.tvPaymentDescription).text = getString(R.string.ellipsis)
        else findViewById<AppCompatTextView>(R.id.tvPaymentDescription).text = transferBody?.note
    }
    // </editor-fold>

    // <editor-fold desc="Launch">
    companion object {
        /**
         * These keys are the contract between launch and setupViewModel, and both sides must use
         * the same constants.
         */
        private const val EMPTY = ""
        private const val EXTRA_RECIPIENT_DETAILS = "extra_recipient_details"
        private const val EXTRA_PAY_ANYONE_TRANSFER_TYPE = "extra_pay_anyone_transfer_type"
        private const val EXTRA_AVAILABLE_CREDIT_LIMIT = "extra_available_credit_limit"

        /**
         * setupViewModel casts the transfer-type extra to a non-null PayAnyoneTransferType, so
         * callers are expected to pass one; the other arguments may be null.
         */
        fun launch(activity: Activity, transferBody: TransferBody?, payAnyoneTransferType: PayAnyoneTransferType?, availableCreditLimit: String?) {
            val intent = Intent(activity, ConfirmAndSendActivity::class.java)
            intent.putExtra(EXTRA_RECIPIENT_DETAILS, transferBody)
            intent.putExtra(EXTRA_PAY_ANYONE_TRANSFER_TYPE, payAnyoneTransferType)
            intent.putExtra(EXTRA_AVAILABLE_CREDIT_LIMIT, availableCreditLimit)
            activity.startActivity(intent)
        }
    }
    // </editor-fold>
}
