/*
 * Collects a mobile number for a pay-anyone transfer, checks it as the user types, and passes it
 * to the view model when Continue is tapped. launch puts an application id, a daily limit and an
 * available credit limit into the intent, and setupViewModel builds the view model from those
 * extras and observes its state. Each text change sets or clears the field error and disables or
 * enables Continue. When the view model emits LaunchWhoAreYouPaying, the next screen opens with
 * the transfer body and the limits that state carries.
 */
package au.com.dravalix.dravalix.ui.pay_anyone

import android.app.Activity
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
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneState
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneTransferType
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneVMFactory
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneViewModel
import kotlinx.android.synthetic.main.activity_enter_mobile_number.*

class EnterMobileNumberActivity : BaseActivity(), TextWatcher, View.OnClickListener {

    // Assigned only in setupViewModel during onCreate; onClick reads it, so no click may be
    // handled before onCreate has run.
    private lateinit var viewModel: PayAnyoneViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_mobile_number)
        upAnim()
        setupUi()
        // The view model is created after setupUi, so the views its observer renders into already
        // exist.
        setupViewModel()

        track(MMAnalyticsEvents.PayAnyoneEnterMobileNumberView)
    }

    private fun setupUi() {
        setupActionBarWithBackButton(toolbar, ContextCompat.getDrawable(this, R.drawable.ic_back))
        toolbar.background = null
        tvTitle.hide()
        // Continue starts disabled because the field is empty until afterTextChanged first runs.
        btnContinue.setDisabled(OPACITY_60)
        btnContinue.setOnClickListener(this)
        etMobileNum.requestFocus()
        etMobileNum.addTextChangedListener(this)
        // The save-contact switch starts on; its value is sent both to analytics and to
        // submitMobileNumber.
        switchContact.isChecked = true
    }

    override fun onResume() {
        super.onResume()
        // Restores the button when the screen comes back, since onClick leaves it disabled; only
        // emptiness is checked here, not the mobile format.
        if (etMobileNum.text.toString().isEmpty()) {
            btnContinue.setDisabled(OPACITY_60)
        } else {
            btnContinue.setEnabled()
        }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(
            this,
            PayAnyoneVMFactory(
                applicationId = intent.getStringExtra(EXTRA_APPLICATION_ID),
                dailyLimit = intent.getDoubleExtra(EXTRA_DAILY_LIMIT, DOUBLE_DEFAULT_VALUE),
                availableCreditLimit = intent.getStringExtra(EXTRA_AVAILABLE_CREDIT_LIMIT)
            )
        )
            .get(PayAnyoneViewModel::class.java).apply {
                // The activity is the lifecycle owner, so renderUi runs only while this screen is
                // active.
                payAnyoneState.observe(this@EnterMobileNumberActivity) {
                    renderUi(it)
                }
            }
    }

    private fun renderUi(uiState: PayAnyoneState?) {
        // Only LaunchWhoAreYouPaying leads anywhere; any other state, or null, does nothing.
        when (uiState) {
            is PayAnyoneState.LaunchWhoAreYouPaying -> {
                inAnim()
                WhoAreYouPayingActivity.launch(
                    this,
                    transferBody = uiState.transferBody,
                    payAnyoneTransferType = PayAnyoneTransferType.MOBILE_NUMBER,
                    dailyLimit = uiState.dailyLimit,
                    availableCreditLimit = uiState.availableCreditLimit
                )
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.close, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the close item finishes with the down animation; every other item goes to the base
        // class.
        return if (item.itemId == R.id.menuClose) {
            downAnim()
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        when {
            // Blank is checked before the format, so an empty or all-space entry such as "  " gets
            // the required-number message, not the invalid-format one.
            s.toString().isBlank() -> {
                tilMobileNum.setFieldError(this, R.string.error_mobile_num_pay_anyone)
                btnContinue.setDisabled(OPACITY_60)
            }
            !ValidationHelper.validate(s.toString(), ValidationType.MOBILE) -> {
                tilMobileNum.setFieldError(this, R.string.error_mobile_num)
                btnContinue.setDisabled(OPACITY_60)
            }
            else -> {
                // A number that passes the MOBILE rule hides the keyboard, clears the error and
                // enables Continue.
                this.hideKeyboard()
                tilMobileNum.clearError()
                btnContinue.setEnabled()
            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == btnContinue.id) {
            // Disabled at once so repeated taps don't submit twice; onResume turns it back on.
            btnContinue.setDisabled(OPACITY_60)
            trackWithProperties(
                MMAnalyticsEvents.PayAnyoneEnterMobileNumberContinue,
                hashMapOf("isSaveContact" to switchContact.isChecked.toString())
            )
            // The raw text is submitted, without trimming.
            viewModel.submitMobileNumber(
                etMobileNum.text.toString(),
                isSaveContact = switchContact.isChecked
            )
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // NO OP
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // NO OP
    }

    companion object {
        private const val EXTRA_APPLICATION_ID = "extra_application_id"
        private const val EXTRA_DAILY_LIMIT = "extra_daily_limit"
        private const val EXTRA_AVAILABLE_CREDIT_LIMIT = "extra_available_credit_limit"

        /**
         * Alpha given to setDisabled for the disabled button.
         */
        private const val OPACITY_60 = 0.6f
        private const val DOUBLE_DEFAULT_VALUE = 0.0

        fun launch(
            activity: Activity,
            applicationId: String?,
            dailyLimit: Double?,
            availableCreditLimit: String?
        ) {
            // The three values travel as intent extras and are read back in setupViewModel under
            // the same keys.
            Intent(activity, EnterMobileNumberActivity::class.java).apply {
                putExtra(EXTRA_APPLICATION_ID, applicationId)
                putExtra(EXTRA_DAILY_LIMIT, dailyLimit)
                putExtra(EXTRA_AVAILABLE_CREDIT_LIMIT, availableCreditLimit)
            }.also {
                activity.startActivity(it)
            }
        }
    }
}
