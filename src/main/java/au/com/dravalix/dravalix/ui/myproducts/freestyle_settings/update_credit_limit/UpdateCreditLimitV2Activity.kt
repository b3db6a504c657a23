/*
 * Lets the user choose a new credit limit on a slider and submit it, redrawing the screen from
 * each state the view model emits. The view model is built from the display amount and application
 * id that launch puts in the intent, and its state LiveData feeds renderUiState. DefaultUi sets up
 * the slider, AnnualFee fills the terms list and Loading locks the slider and spins the button.
 * The outcome states open a confirmation screen, the forms flow or the outstanding balance dialog.
 * Releasing the slider fetches the annual fee for that amount, while pressing update reads the
 * slider again and asks for the limit change.
 */
package au.com.dravalix.dravalix.ui.myproducts.freestyle_settings.update_credit_limit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.addClickableLink
import au.com.dravalix.dravalix.core.extension.inflateLayout
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.response.AnnualFeeResponse
import au.com.dravalix.dravalix.core.util.Console
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.OnSliderTouchListener
import au.com.dravalix.dravalix.core.widgets.Slider
import au.com.dravalix.dravalix.core.widgets.Toolbar
import au.com.dravalix.dravalix.core.widgets.dialog.FieldInfoDialogV2
import au.com.dravalix.dravalix.core.widgets.dialog.OnOutStandingBalance
import au.com.dravalix.dravalix.core.widgets.dialog.OutstandingBalanceDialog
import au.com.dravalix.dravalix.ui.applyv3.ucl.UCLFormsActivity
import au.com.dravalix.dravalix.ui.confirm.ConfirmationType
import au.com.dravalix.dravalix.ui.confirm.UpdateCLConfirmationActivity
import au.com.dravalix.dravalix.ui.homeV2.HomeActivityV2
import au.com.dravalix.dravalix.ui.homeV2.HomeTab

/**
 * The activity registers itself as the update button's click listener, the slider's touch listener
 * and the outstanding balance dialog's callback, so all three kinds of events come back to the
 * overrides below.
 */
class UpdateCreditLimitV2Activity : BaseActivity(), View.OnClickListener, OnSliderTouchListener,
    OnOutStandingBalance {

    private lateinit var viewModel: UpdateCreditLimitV2ViewModel

    /**
     * Kept so that an earlier dialog can be dismissed before a new one is shown, and so that any
     * open dialog is closed in onDestroy.
     */
    private var outStandingBalanceDialog: OutstandingBalanceDialog? = null

    /**
     * The amount the slider shows: set on each release and read from the slider again on update,
     * so the amount sent is the one shown, moved or not.
     */
    private var loanAmount = LIMIT_MAX

    companion object {
        private const val EXTRA_CREDIT_LIMIT_DISPLAY_AMOUNT = "extra_credit_limit_display_amount"
        private const val EXTRA_APPLICATION_ID = "extra_application_id"
        /**
         * LIMIT_MIN is the slider's floor. The top of the slider is the offered amount from
         * DefaultUi, and LIMIT_MAX only seeds loanAmount.
         */
        private const val LIMIT_MIN = 1000
        private const val LIMIT_MAX = 20000
        private const val UPDATE_LIMIT_INCREMENT = 250

        /**
         * Both extras are read back with getStringExtra in setupViewModel, which yields null for a
         * key that was never put.
         */
        fun launch(activity: Activity, creditLimitDisplayAmount: String, applicationId: String) {
            activity.startActivity(Intent(activity, UpdateCreditLimitV2Activity::class.java).apply {
                putExtra(EXTRA_CREDIT_LIMIT_DISPLAY_AMOUNT, creditLimitDisplayAmount)
                putExtra(EXTRA_APPLICATION_ID, applicationId)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_credit_limit_v2)
        setupUi()
        // Runs after setContentView because renderUiState looks up views by id.
        setupViewModel()
    }

    override fun onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window.
        outStandingBalanceDialog?.dismiss()
        outStandingBalanceDialog = null
        super.onDestroy()
    }

    private fun setupUi() {
        findViewById<ButtonAsync>(R.id.btnUpdate).setOnClickListener(this)
        findViewById<Toolbar>(R.id.toolbar2).setOnBackButtonClick { finish() }
    }

    private fun setupSlider(creditLimit: Int, creditLimitDisplayAmount: String) {
        val slider = findViewById<Slider>(R.id.slider)
        slider.setIncrement(UPDATE_LIMIT_INCREMENT)
        slider.setOnTouchListener(this)
        // With an offered amount of 5000, the slider spans 1000 to 5000 and moves in steps of 250.
        slider.setMinMax(LIMIT_MIN, creditLimit)
        findViewById<AppCompatTextView>(R.id.tvAvailableCredit).text = creditLimitDisplayAmount
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(
            this,
            UpdateCreditLimitVMFactory(
                SharedPrefManager.instance,
                intent.getStringExtra(EXTRA_CREDIT_LIMIT_DISPLAY_AMOUNT),
                intent.getStringExtra(EXTRA_APPLICATION_ID)
            )
        ).get(UpdateCreditLimitV2ViewModel::class.java)

        // Observed with the activity as lifecycle owner, so states are delivered only while it is
        // active.
        viewModel.updateCreditLimitV2State.observe(this) {
            renderUiState(it)
        }
    }

    private fun showOutstandingDialog(message: String) {
        // Any dialog already showing is closed first, so only one outstanding balance dialog is on
        // screen at a time.
        outStandingBalanceDialog?.dismiss()
        val dialog = OutstandingBalanceDialog(this, this, message)
        dialog.show()
        outStandingBalanceDialog = dialog
    }

    private fun renderUiState(uiState: UpdateCreditLimitV2State) {
        Console.log("@UpdateCreditLimitV2Activity uiState? $uiState")
        // Every state clears the busy look first, so only a Loading state leaves the button
        // spinning and the slider locked.
        findViewById<ButtonAsync>(R.id.btnUpdate).stopProgress()
        findViewById<Slider>(R.id.slider).setLocked(false)
        when (uiState) {
            is UpdateCreditLimitV2State.DefaultUi -> {
                setupSlider(uiState.offeredAmount, uiState.creditLimitDisplayAmount)
            }
            is UpdateCreditLimitV2State.ShowOutstandingBalance -> {
                showOutstandingDialog(uiState.message)
            }
            is UpdateCreditLimitV2State.CreditLimitUpdated -> {
                showCreditUpdateLimitModal(uiState.message)
            }
            is UpdateCreditLimitV2State.CreditLimitUnsuccessful -> {
                showCreditUpdateLimitUnsuccessfulModal(uiState.message)
            }
            is UpdateCreditLimitV2State.CreditLimitUnavailable -> {
                showCreditUpdateLimitUnavailableModal(uiState.message)
            }
            is UpdateCreditLimitV2State.LaunchConfirmDetails -> {
                // The requested limit is the amount the slider showed on update, not one from
                // the state.
                launchConfirmDetails(uiState.data, loanAmount)
            }
            is UpdateCreditLimitV2State.Error -> {
                // A null error message shows nothing.
                uiState.error?.let {
                    showQuickToast(it)
                }
            }
            is UpdateCreditLimitV2State.AnnualFee -> {
                val accountChangeReminders = uiState.annualFeeResponse.accountChangeReminders
                // Null reminders leave the terms area empty and its label still hidden, as
                // onTouchReleased left them.
                accountChangeReminders?.let { initTerms(accountChangeReminders) }
            }
            is UpdateCreditLimitV2State.Loading -> {
                findViewById<ButtonAsync>(R.id.btnUpdate).startProgress()
                findViewById<Slider>(R.id.slider).setLocked(true)
            }

        }
    }

    /**
     * The forms flow starts at the EMPLOYMENT stage with the chosen limit. This screen then
     * finishes, so back does not return here.
     */
    private fun launchConfirmDetails(data: LoanApplicationForm, requestedLimit: Int) {
        UCLFormsActivity.launch(this, data, requestedLimit, UCLFormsActivity.FormStage.EMPLOYMENT)
        finish()
    }

    /**
     * This method and the two below each open the same confirmation screen with a different
     * ConfirmationType, then finish.
     */
    private fun showCreditUpdateLimitModal(message: String) {
        UpdateCLConfirmationActivity.launch(this, ConfirmationType.CREDIT_LIMIT_UPDATED, message)
        finish()
    }

    private fun showCreditUpdateLimitUnsuccessfulModal(message: String) {
        UpdateCLConfirmationActivity.launch(this, ConfirmationType.CREDIT_LIMIT_UNSUCCESSFUL, message)
        finish()
    }

    private fun showCreditUpdateLimitUnavailableModal(message: String) {
        UpdateCLConfirmationActivity.launch(this, ConfirmationType.CREDIT_LIMIT_UNAVAILABLE, message)
        finish()
    }

    // Update Credit Limit - Slider - When user has finished sliding
    override fun onTouchReleased(progress: Int) {
        // If the slider is released at 3500, loanAmount becomes 3500 and the fee is fetched for
        // 3500.
        loanAmount = progress
        viewModel.fetchAnnualFee(loanAmount)

        // The spinner started here is stopped by whatever state renderUiState gets next. The old
        // terms are cleared so that reminders for the previous amount aren't shown beside the new
        // one.
        findViewById<ButtonAsync>(R.id.btnUpdate).startProgress()
        findViewById<LinearLayoutCompat>(R.id.terms_container).removeAllViews()
        findViewById<AppCompatTextView>(R.id.other_associated_tv).visibility = View.INVISIBLE
    }

    // Update Button - Clicked
    override fun onClick(v: View?) {
        when (v?.id) {
            // The id is compared with the update button's id, the only view this listener is set
            // on.
            findViewById<ButtonAsync>(R.id.btnUpdate).id -> {
                // The slider is read again here, so an unmoved slider still sends the amount it
                // shows.
                loanAmount = findViewById<Slider>(R.id.slider).progress
                viewModel.fetchIncreaseOrDecreaseCreditLimit(loanAmount)
            }
        }
    }

    // User confirmed 'Pay Now'
    override fun onOkayPayNow() {
        // Choosing pay now opens home on the Repay tab and closes this screen.
        HomeActivityV2.launch(this, HomeTab.Repay)
        finish()
    }

    /**
     * Rows are appended, not replaced, so this relies on onTouchReleased emptying the container
     * before each fee fetch.
     */
    private fun initTerms(accountChangeReminders: List<AnnualFeeResponse.AccountChangeReminder>) {
        findViewById<AppCompatTextView>(R.id.other_associated_tv).visibility = View.VISIBLE
        accountChangeReminders.forEach { reminder ->
            val tView = inflateLayout(R.layout.layout_ucl_terms_item)

            reminder.title?.let {
                tView.findViewById<AppCompatTextView>(R.id.header_tv).text = it.toString()
            }
            reminder.description?.let { description ->
                tView.findViewById<AppCompatTextView>(R.id.description_tv).text = description.toString()
                // Only a description holding the exact text "Learn more" gets a tappable link.
                // Tapping it opens the info dialog only when alertTitle is not null.
                if (reminder.description?.contains("Learn more") == true) {
                    tView.findViewById<AppCompatTextView>(R.id.description_tv).addClickableLink(description, "Learn more") {
                        reminder.alertTitle?.let { title ->
                            showFieldInfoDialog(title, reminder.alertDescription)
                        }
                    }
                }
            }
            // Each reminder gets its own inflated row, added in list order.
            findViewById<LinearLayoutCompat>(R.id.terms_container).addView(tView)
        }
    }

    /**
     * The only caller passes no icon, so iconDrawable stays null.
     */
    private fun showFieldInfoDialog(title: String?, tooltip: String?, iconDrawable: Int? = null) {
        FieldInfoDialogV2(this, title, tooltip, iconDrawable).show()
    }

}
