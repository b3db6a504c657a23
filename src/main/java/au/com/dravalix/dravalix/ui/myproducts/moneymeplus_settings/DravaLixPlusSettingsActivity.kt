/*
 * Shows the settings screen for one product. The screen gets a view model built from the product
 * details passed in the launching intent, then draws whatever states that view model emits. Taps
 * on the four action rows go to the view model, which answers with new states; those states either
 * fill in the loan fields, open a dialog, or start another screen. The activity is the listener
 * for the close-account dialogs. Their callbacks dismiss the stored dialog and then hand the next
 * step back to the view model. A separate arrears flag switches the header colours.
 */
package au.com.dravalix.dravalix.ui.myproducts.moneymeplus_settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.core.model.myproducts.ProductDetails
import au.com.dravalix.dravalix.core.widgets.dialog.CloseAccountDialog
import au.com.dravalix.dravalix.core.widgets.dialog.CloseAccountOutstandingBalance
import au.com.dravalix.dravalix.core.widgets.dialog.CloseAccountReasonDialog
import au.com.dravalix.dravalix.core.widgets.dialog.FeatureDisabledDialog
import au.com.dravalix.dravalix.core.widgets.dialog.OnCloseAccountListener
import au.com.dravalix.dravalix.core.widgets.dialog.OnCloseAccountOutstandingBalance
import au.com.dravalix.dravalix.core.widgets.dialog.OnPayNowListener
import au.com.dravalix.dravalix.core.widgets.dialog.OnReasonListener
import au.com.dravalix.dravalix.ui.confirm.ConfirmationType
import au.com.dravalix.dravalix.ui.confirm.UpdateCLConfirmationActivity
import au.com.dravalix.dravalix.ui.homeV2.HomeActivityV2
import au.com.dravalix.dravalix.ui.homeV2.HomeTab
import au.com.dravalix.dravalix.ui.payment_schedule.PaymentScheduleActivity
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity

import com.faltenreich.skeletonlayout.SkeletonLayout

import kotlinx.android.synthetic.main.activity_moneymeplus_settings.*

class DravaLixPlusSettingsActivity : BaseActivity(), View.OnClickListener, OnCloseAccountListener,
    OnPayNowListener,
    OnReasonListener, OnCloseAccountOutstandingBalance {
    // Assigned in setupViewModel during onCreate, before any click or dialog callback can reach
    // it.
    private lateinit var viewModel: DravaLixPlusSettingsViewModel
    // The dialog fields stay null until the matching show method runs, and they are replaced each
    // time it runs again. Callbacks use safe calls on them for that reason.
    private var closeAccountDialog: CloseAccountDialog? = null
    private var closeAccountOutstandingBalance: CloseAccountOutstandingBalance? = null
    private var closeAccountReasonDialog: CloseAccountReasonDialog? = null

    /**
     * called when activity is created
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before setupUi, because the synthetic view properties look
        // the views up in it.
        setContentView(R.layout.activity_moneymeplus_settings)
        setupUi()
        setupViewModel()
    }

    private fun setupUi() {
        setupActionBarWithBackButton(toolbar)
        tvTitle.text = getString(R.string.moneymeplus)
        tvRepaymentSchedule.setOnClickListener(this)
        tvPayNextPayment.setOnClickListener(this)
        tvDisputeATransaction.setOnClickListener(this)
        tvCloseAccount.setOnClickListener(this)
        // Teal is the default header colour; setupUiArrears later swaps in charcoal if the account
        // is in arrears.
        val statusBarColor = ContextCompat.getColor(this, R.color.teal)
        // statusBarColor only takes effect while the window draws its own system bar backgrounds,
        // so the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = statusBarColor
        toolbar.setBackgroundColor(statusBarColor)


    }

    private fun setupViewModel() {
        // The factory gets the product details extra; that value is null if the activity was
        // started without it, for example not through launch.
        viewModel = ViewModelProvider(
            this, DravaLixPlusSettingsVMFactory(
                intent?.getParcelableExtra(EXTRA_PRODUCT_DETAILS)
            )
        )
            .get(DravaLixPlusSettingsViewModel::class.java)
        // Observing with the activity as lifecycle owner means states are only drawn while the
        // screen is at least started.
        viewModel.dravaLixPlusSettingsState.observe(this, ::renderUiState)
        // Only a true value changes the colours. A later false does not restore teal.
        viewModel.inArrears.observe(this) {inArrears->
            if (inArrears){
                setupUiArrears()
            }
        }
    }


    // The skeleton shows only for Loading, and every other state brings back the real content. So
    // a dialog or error state also hides the placeholder.
    private fun handleLoading(dravaLixPlusSettingsState: DravaLixPlusSettingsState) {
        if (dravaLixPlusSettingsState == DravaLixPlusSettingsState.Loading) {
            skeletonContainer.showSkeleton()
        } else {
            skeletonContainer.showOriginal()
        }
    }

    /**
     * Render screen UI based on the UI State
     */
    private fun renderUiState(uiState: DravaLixPlusSettingsState) {
        // Loading is handled before the when, so the skeleton is already gone when details are
        // written or a dialog opens.
        handleLoading(uiState)
        when (uiState) {
            is DravaLixPlusSettingsState.LoanDetails -> {
                showLoanDetails(
                    creditLimitAmount = uiState.creditLimitAmount,
                    approvedDate = uiState.approvedDate,
                    availableCredit = uiState.availableCredit,
                    accountId = uiState.accountId,
                    nextRepayment = uiState.nextRepayment
                )
            }
            is DravaLixPlusSettingsState.Error -> {
                // An Error with a null message shows nothing.
                uiState.error?.let { showQuickToast(it) }
            }
            DravaLixPlusSettingsState.ShowReasonDialog -> {
                showReasonForClosingAccountDialog()
            }
            DravaLixPlusSettingsState.ShowOutStandingBalanceDialog ->{
                showOutstandingBalanceDialog()
            }
            is DravaLixPlusSettingsState.LaunchDisputeATransaction -> {
                WebRedirectActivity.launch(this, UrlLinks.DISPUTE_A_TRANSACTIONS,uiState.inArrears)
            }
            is DravaLixPlusSettingsState.LaunchPayment -> {
                // The application id goes back to the caller under "extra_application_id" with
                // RESULT_OK, and this screen closes. The caller started it for a result with the
                // request code in launch.
                val data = Intent()
                data.putExtra("extra_application_id", uiState.applicationId)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
            DravaLixPlusSettingsState.RequestSent -> {
                // The confirmation screen opens on top of this one, which stays in the back stack.
                UpdateCLConfirmationActivity.launch(this@DravaLixPlusSettingsActivity, ConfirmationType.REQUEST_SENT)
            }
            DravaLixPlusSettingsState.ShowCloseDialog -> {
                showCloseAccountDialog()
            }
            is DravaLixPlusSettingsState.ShowFeatureDisabled -> {
                showFeatureDisabled()
            }
            is DravaLixPlusSettingsState.LaunchPaymentSchedule -> {
                PaymentScheduleActivity.launch(
                    this,
                    applicationId = uiState.applicationId,
                    inArrears = uiState.isArrears,
                    balanceOwing = uiState.balanceOwing
                )
            }
        }
    }

    // A new dialog is built on every emission of this state. Only the newest one is kept in the
    // field.
    private fun showOutstandingBalanceDialog(){
        val dialog =
            CloseAccountOutstandingBalance(this, getString(R.string.outstanding_balance_mmeplus_description), this)
        dialog.show()
        closeAccountOutstandingBalance = dialog
    }

    private fun showCloseAccountDialog() {
        val dialog =
            CloseAccountDialog(this, getString(R.string.close_mmeplusaccount_description), this)
        dialog.show()
        closeAccountDialog = dialog
    }

    private fun showFeatureDisabled() {
        val dialog = FeatureDisabledDialog(this, this)
        dialog.show()
    }

    private fun showReasonForClosingAccountDialog() {
        val dialog = CloseAccountReasonDialog(this, this)
        dialog.show()
        closeAccountReasonDialog = dialog
    }

    private fun showLoanDetails(
        creditLimitAmount: String?,
        approvedDate: String?,
        availableCredit: String?,
        accountId: String?,
        nextRepayment: String?
    ) {
        // Null values come from the state unchanged, and a TextView given null text shows it as
        // empty.
        tvCreditLimitAmount.text = creditLimitAmount
        tvApprovedDate.text = approvedDate
        tvAvailableCredit.text = availableCredit
        tvAccountId.text = accountId
        tvNextRepayment.text = nextRepayment
    }

    // This repeats the status bar setup from setupUi with charcoal. It also tints the header
    // background image so the whole top area matches.
    private fun setupUiArrears() {
        val statusBarColor = ContextCompat.getColor(this, R.color.charcoal)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = statusBarColor
        toolbar.setBackgroundColor(statusBarColor)
        ivPersonalLoanBg.setBackgroundColor(statusBarColor)
    }

    override fun onClick(v: View?) {
        // Matches on the ids of the four views registered in setupUi. A null view or any other id
        // falls through and does nothing.
        when (v?.id) {
            tvRepaymentSchedule.id -> {
                viewModel.onPaymentScheduleClick()
            }
            tvPayNextPayment.id -> {
                viewModel.onMakeAPayment()
            }
            tvDisputeATransaction.id -> {
                viewModel.onDisputeATransactionClick()
            }
            tvCloseAccount.id -> {
                viewModel.onCloseAccountClick()
            }
        }
    }

    // Called from CloseAccountDialog. It closes that dialog before the view model is asked for the
    // next step, so two close dialogs never stack.
    override fun onClose() {
        closeAccountDialog?.dismiss()
        viewModel.onCloseAccountReasonClick()
    }
    
    // Opens the home screen on the Repay tab without finishing this activity, so back returns
    // here.
    override fun onPayNow() {
        HomeActivityV2.launch(this,HomeTab.Repay)
    }

    // The reason dialog is dismissed first, then the chosen reason text goes to the view model's
    // closeAccount call.
    override fun onReasonConfirm(reason: String) {
        closeAccountReasonDialog?.dismiss()
        viewModel.closeAccount(reason = reason)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // outAnim runs after the default back handling has started finishing the activity.
        outAnim()
    }
    // Same as onPayNow, but this callback comes from the outstanding-balance dialog.
    override fun onCloseAccountPayNow(){
        HomeActivityV2.launch(this,HomeTab.Repay)
    }

    companion object {
        private const val EXTRA_PRODUCT_DETAILS = "extra_product_details"
        fun launch(activity: Activity, productDetails: ProductDetails) {
            val intent = Intent(activity, DravaLixPlusSettingsActivity::class.java)
            intent.putExtra(EXTRA_PRODUCT_DETAILS, productDetails)
            // The caller's result handling must check this same request code to read the
            // application id sent back for LaunchPayment.
            activity.startActivityForResult(intent, 5739)
        }
    }
}
