/*
 * Shows autopay details for one product. The activity is launched with ProductDetails and passes
 * them to AutoPaySettingsViewModel through its factory. It then renders each AutoPaySettingsState
 * the view model publishes. Taps on the two links go to the view model, which answers with
 * navigation states. A schedule state opens PaymentScheduleActivity, and a payment state closes
 * this screen with the application id as its result.
 */
package au.com.dravalix.dravalix.ui.myproducts.autopay_settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.setColor
import au.com.dravalix.dravalix.core.extension.showToast
import au.com.dravalix.dravalix.core.model.myproducts.ProductDetails
import au.com.dravalix.dravalix.ui.payment_schedule.PaymentScheduleActivity
import kotlinx.android.synthetic.main.activity_autopay_settings.*

class AutoPaySettingsActivity : BaseActivity(), View.OnClickListener {

    private lateinit var viewModel: AutoPaySettingsViewModel

    companion object {
        private const val EXTRA_PRODUCT_DETAILS = "extra_product_details"

        fun launch(activity: Activity, productDetails: ProductDetails) {
            val intent = Intent(activity, AutoPaySettingsActivity::class.java)
            intent.putExtra(EXTRA_PRODUCT_DETAILS, productDetails)
            // The caller's onActivityResult receives the LaunchPayment result under this request
            // code.
            activity.startActivityForResult(intent, 5739)
        }
    }

    // True until the first state is delivered after the activity is recreated.
    private var restoredDelivery = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_autopay_settings)
        // After recreation, LiveData hands the retained view model's last state to the new
        // observer, so that first delivery must be marked as a repeat.
        restoredDelivery = savedInstanceState != null
        setupUi()
        setupViewModel()
    }

    private fun setupViewModel() {
        // The factory is only consulted when no view model is retained for this activity. The
        // product details are null if the extra is missing.
        viewModel = ViewModelProvider(this, AutoPaySettingsVMFactory(intent?.getParcelableExtra(EXTRA_PRODUCT_DETAILS))).get(AutoPaySettingsViewModel::class.java)
        viewModel.autopaySettingsState.observe(this, Observer {
            renderUiState(it)
        })
    }

    private fun setupUi() {
        setupActionBarWithBackButton(toolbar, getDrawable(R.drawable.ic_back_button_with_white))
        tvTitle.text = getString(R.string.autopay)
        tvTitle.setColor(R.color.white)
        toolbar.setBackgroundColor(ContextCompat.getColor(this@AutoPaySettingsActivity, R.color.transparentLight))
        tv_repayment_schedule.setOnClickListener(this)
        tv_make_a_payment.setOnClickListener(this)
    }

    private fun renderUiState(uiState: AutoPaySettingsState) {
        // The flag is read and then cleared, so only the first state after recreation counts as
        // redelivered.
        val redelivered = restoredDelivery
        restoredDelivery = false
        when (uiState) {
            is AutoPaySettingsState.Loading -> {
                handleLoading(uiState)
            }
            is AutoPaySettingsState.LoanDetails -> {
                showLoanDetails(
                    uiState.loanAmount,
                    uiState.approvedDate,
                    uiState.status,
                    uiState.loanNumber,
                    uiState.nextRepayment,
                    uiState.finalRepayment
                )
            }
            is AutoPaySettingsState.Error -> {
                skeletonContainer.showOriginal()
                uiState.error?.let { showToast(it) }
            }
            is AutoPaySettingsState.LaunchPaymentSchedule ->
                if (!redelivered) PaymentScheduleActivity.launch(
                    this@AutoPaySettingsActivity,
                    uiState.applicationId,
                    balanceOwing = uiState.balanceOwing
                )
            is AutoPaySettingsState.LaunchPayment -> {
                // The application id goes back to whoever launched this activity for a result, and
                // finish() then returns control to it.
                val dataIntent = Intent()
                dataIntent.putExtra("extra_application_id", uiState.applicationId)
                setResult(Activity.RESULT_OK, dataIntent)
                finish()
            }

        }
    }

    private fun handleLoading(uiState: AutoPaySettingsState) {
        if (uiState == AutoPaySettingsState.Loading) {
            skeletonContainer.showSkeleton()
        } else {
            skeletonContainer.showOriginal()
        }
    }

    private fun showLoanDetails(loanAmount: String?, approvedDate: String?, status: String?, loanNumber: String?, nextRepayment: String?, finalRepayment: String?) {
        skeletonContainer.showOriginal()
        tv_finance_amount.text = loanAmount
        tv_approved_date.text = approvedDate
        tv_status.text = status
        tv_account_id.text = loanNumber
        // Missing repayment dates show the not_available text instead of an empty field.
        tv_next_repayment.text = nextRepayment ?: getString(R.string.not_available)
        tv_final_repayment.text = finalRepayment ?: getString(R.string.not_available)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        outAnim()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Clicks only notify the view model; any navigation arrives later as a state through
            // renderUiState.
            tv_repayment_schedule.id -> viewModel.onPaymentScheduleClick()
            tv_make_a_payment.id -> viewModel.onMakeAPayment()
        }
    }
}
