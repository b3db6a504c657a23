/*
 * Shows a personal loan's details and lets the user open its repayment schedule or start a
 * payment. The activity builds its view model from the product details in the launching intent. It
 * then observes two streams: a state stream that drives the skeleton loader, the detail fields,
 * navigation and error toasts, and an arrears flag that switches the screen to the arrears
 * colours. Taps only notify the view model, and navigation happens only when a launch state is
 * rendered. Starting a payment closes this screen and hands the application id back to the
 * activity that called launch.
 */
package au.com.dravalix.dravalix.ui.myproducts.personalloan_settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.showToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.myproducts.ProductDetails
import au.com.dravalix.dravalix.ui.payment_schedule.PaymentScheduleActivity
import kotlinx.android.synthetic.main.activity_personalloan_settings.*

class PersonalLoanSettingsActivity : BaseActivity(), View.OnClickListener {

    private lateinit var viewModel: PersonalSettingsViewModel

    // True until the first state is delivered after the activity is recreated.
    private var restoredDelivery = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personalloan_settings)
        // A non-null bundle means the activity is being recreated, so the first state delivered
        // next is a replay of the last one.
        restoredDelivery = savedInstanceState != null
        setupViewModel()
        setupUi()
        track(MMAnalyticsEvents.MyProductsPersonalLoanView)
    }

    private fun setupUi() {
        setupActionBarWithBackButton(toolbar)
        tvTitle.text = viewModel.title()
        tvRepaymentSchedule.setOnClickListener(this)
        tvPayNextPayment.setOnClickListener(this)
        // Frozen text keeps these fields' values across recreation until the state is delivered
        // again.
        listOf(tvLoanAmount, tvApprovedDate, tvStatus, tvLoanNumber, tvNextRepayment, tvFinalRepayment)
            .forEach { it.freezesText = true }
    }

    private fun showLoanDetails(
        loanAmount: String?,
        approvedDate: String?,
        status: String?,
        loanNumber: String?,
        nextRepayment: String?,
        finalRepayment: String?
    ) {
        tvLoanAmount.text = loanAmount
        tvApprovedDate.text = approvedDate
        tvStatus.text = status
        tvLoanNumber.text = loanNumber
        // Missing repayment dates show a not-available label, while the other fields are simply
        // left empty on null.
        tvNextRepayment.text = nextRepayment ?: getString(R.string.not_available)
        tvFinalRepayment.text = finalRepayment ?: getString(R.string.not_available)
    }

    // Silences the deprecation of the one-argument getParcelableExtra.
    @Suppress("DEPRECATION")
    private fun setupViewModel() {
        viewModel = ViewModelProvider(
            this,
            PersonalSettingsVMFactory(intent?.getParcelableExtra(EXTRA_PRODUCT_DETAILS))
        ).get(PersonalSettingsViewModel::class.java)

        viewModel.personalSettingsState.observe(this, Observer { personalSettingState ->
            renderUiState(personalSettingState)
        })

        viewModel.inArrears.observe(this, Observer { inArrears ->
            if (inArrears) {
                setupUiArrears()
            }
        })
    }

    private fun handleLoading(personalSettingState: PersonalSettingState) {
        if (personalSettingState is PersonalSettingState.Loading) {
            skeletonContainer.showSkeleton()
        } else {
            skeletonContainer.showOriginal()
        }
    }

    private fun renderUiState(personalSettingState: PersonalSettingState) {
        handleLoading(personalSettingState)
        // LiveData hands its last value to a fresh observer, so without this check a rotation
        // after opening the schedule would open it again. The flag is cleared by whichever state
        // arrives first, including Loading.
        val redelivered = restoredDelivery
        restoredDelivery = false

        if (personalSettingState is PersonalSettingState.LoanDetails) {
            showLoanDetails(
                personalSettingState.loanAmount,
                personalSettingState.approvedDate,
                personalSettingState.status,
                personalSettingState.loanNumber,
                personalSettingState.nextRepayment,
                personalSettingState.finalRepayment
            )
        } else if (personalSettingState is PersonalSettingState.LaunchPaymentSchedule && !redelivered) {
            track(MMAnalyticsEvents.MyProductsPersonalLoanRepaymentScheduleView)
            PaymentScheduleActivity.launch(
                this,
                personalSettingState.applicationId,
                personalSettingState.isArrears,
                personalSettingState.balanceOwing,
                personalSettingState.clearedPayments
            )
        } else if (personalSettingState is PersonalSettingState.LaunchPayment) {
            // Returns the application id to the caller instead of opening a payment screen here;
            // setResult runs before finish so the result reaches the caller.
            val intent = Intent().apply {
                putExtra("extra_application_id", personalSettingState.applicationId)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else if (personalSettingState is PersonalSettingState.Error) {
            personalSettingState.error?.let { showToast(it) }
        }

    }

    private fun setupUiArrears() {
        val transparentRed = ContextCompat.getColor(this, R.color.transparentLight)
        with(window) {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = transparentRed
        }
        toolbar.setBackgroundColor(transparentRed)
        ivPersonalLoanBg.setImageResource(R.drawable.bg_lime_with_pattern_arrears)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        outAnim()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The schedule tap is not tracked here but in renderUiState, once its launch state
            // arrives.
            tvPayNextPayment.id -> {
                track(MMAnalyticsEvents.MyProductsPersonalLoanPayNextRepaymentTapped)
                viewModel.onMakeAPayment()
            }
            tvRepaymentSchedule.id -> {
                viewModel.onPaymentScheduleClick()
            }
        }
    }

    companion object {
        private const val EXTRA_PRODUCT_DETAILS = "extra_product_details"

        fun launch(activity: Activity, productDetails: ProductDetails) {
            val intent = Intent(activity, PersonalLoanSettingsActivity::class.java).apply {
                putExtra(EXTRA_PRODUCT_DETAILS, productDetails)
            }
            // The caller's onActivityResult must match this request code to receive the payment
            // result.
            activity.startActivityForResult(intent, 5739)
        }
    }
}
