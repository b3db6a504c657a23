/*
 * Shows the details of a transfer fetched by PaymentUnsuccessfulViewModel and lets the user send
 * it again with a slide gesture. onCreate builds the UI, creates the view model from the launch
 * extras and observes its state before asking for the details, so renderUi gets each state the
 * view model emits. Two flags guard the slider: detailsLoaded turns true once details arrive, and
 * transferInFlight blocks repeat posts until an Error state clears it. A sent payment opens the
 * confirmation screen, and the close menu item finishes the activity.
 */
package au.com.dravalix.dravalix.ui.pay_anyone.payment_unsuccessful

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.widgets.SlideToActView
import au.com.dravalix.dravalix.ui.confirm.ConfirmationMessageActivity
import au.com.dravalix.dravalix.ui.confirm.ConfirmationType
import kotlinx.android.synthetic.main.activity_confirm_and_send.*

class PaymentUnsuccessfulActivity : BaseActivity(), SlideToActView.OnSlideCompleteListener {
    private lateinit var viewModel: PaymentUnsuccessfulViewModel
    // Set by ShowTransactionDetails and never cleared; onSlideComplete will not post before it is
    // true, because the view model builds the transfer body from the loaded details.
    private var detailsLoaded = false
    // True from a posted transfer until an Error state arrives, so extra slide completions in
    // between are ignored and one transfer is posted at a time.
    private var transferInFlight = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_and_send)
        upAnim()
        setupUi()
        // setupViewModel assigns the lateinit viewModel field, so it must run before the next call
        // uses it.
        setupViewModel()
        // Runs on every onCreate; a recreated activity gets the retained view model back, so the
        // details are fetched again.
        viewModel.getTransactionDetails()
    }

    private fun setupUi() {
        setupActionBarWithBackButton(
            toolbar,
            ContextCompat.getDrawable(this, R.drawable.ic_back_gray)
        )
        setBackground(R.drawable.bg_gradient)

        toolbar.background = null
        tvTitle.hide()

        slideView.setOnSlideCompleteListener(this)
    }

    private fun setupViewModel() {
        val viewModelFactory = PaymentUnsuccessfulVMFactory(
            applicationId = intent.getStringExtra(EXTRA_APPLICATION_ID),
            token = intent.getStringExtra(EXTRA_TOKEN),
            sharedPrefManager = SharedPrefManager.instance,
            messageId = intent.getIntExtra(EXTRA_MESSAGE_ID, 0)
        )

        // ViewModelProvider returns the view model kept for this activity, so the factory only
        // runs when none exists yet.
        val viewModel = ViewModelProvider(this, viewModelFactory)
            .get(PaymentUnsuccessfulViewModel::class.java)

        // The observer is tied to this activity's lifecycle, so states are delivered only while it
        // is started.
        viewModel.paymentUnsuccessfulState.observe(this) { renderUi(it) }
        this.viewModel = viewModel
    }

    private fun renderUi(uiState: PaymentUnsuccessfulState) {
        // SkeletonLoading shows nothing extra. The dialog opened for Loading is dismissed when
        // PaymentSent or Error arrives.
        when (uiState) {
            is PaymentUnsuccessfulState.SkeletonLoading -> {}
            is PaymentUnsuccessfulState.Loading -> dialog.startLoadingDialog()
            is PaymentUnsuccessfulState.ShowTransactionDetails -> {
                detailsLoaded = true
                showData(
                    paymentAmount = uiState.paymentAmount,
                    sendTo = uiState.sendTo,
                    mobileNumber = uiState.mobileNumber,
                    paymentDescription = uiState.paymentDescription
                )
            }
            is PaymentUnsuccessfulState.PaymentSent -> {
                dialog.dismissDialog()
                ConfirmationMessageActivity.launch(this, ConfirmationType.PAYMENT_SENT)
            }
            is PaymentUnsuccessfulState.Error -> {
                // Clearing the flag lets the user slide again after a failed transfer.
                transferInFlight = false
                dialog.dismissDialog()
                slideView.resetSlider()
                showQuickToast(uiState.error)
            }
        }
    }

    private fun showData(
        paymentAmount: String?,
        sendTo: String?,
        mobileNumber: String?,
        paymentDescription: String?
    ) {
        tvEnterPaymentAmount.text = paymentAmount
        tvSendingTo.text = sendTo
        tvMobileNumber.text = mobileNumber
        tvPaymentDescription.text = paymentDescription
    }

    // A completed slide posts a transfer once the details have loaded and no transfer is in flight.
    override fun onSlideComplete(view: SlideToActView) {
        if (transferInFlight) return
        if (!detailsLoaded) {
            // The slider goes back to the start so the user can retry once details load; in the
            // in-flight case it is left completed.
            view.resetSlider()
            return
        }
        // Set before posting so a second completion that arrives before the Loading state is
        // ignored.
        transferInFlight = true
        viewModel.postTransfer()
    }

    companion object {
        private const val EXTRA_APPLICATION_ID = "extra_application_id"
        private const val EXTRA_TOKEN = "extra_token"
        private const val EXTRA_CUSTOMER_ID = "extra_customer_id"
        private const val EXTRA_MESSAGE_ID = "extra_message_id"

        /**
         * Packs the arguments as extras under the keys above and starts the activity; a null
         * string extra is read back as null by setupViewModel.
         */
        fun launch(activity: Activity, applicationId: String?, token: String?, customerId: String?, messageId: Int?) {
            val intent = Intent(activity, PaymentUnsuccessfulActivity::class.java)
            intent.putExtra(EXTRA_APPLICATION_ID, applicationId)
            intent.putExtra(EXTRA_TOKEN, token)
            intent.putExtra(EXTRA_CUSTOMER_ID, customerId)
            intent.putExtra(EXTRA_MESSAGE_ID, messageId)
            activity.startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.close, menu)
        // Adds the close item handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menuClose -> {
                this.finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
