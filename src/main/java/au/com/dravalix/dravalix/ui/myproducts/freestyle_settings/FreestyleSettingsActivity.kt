/*
 * Shows the settings screen for a Freestyle virtual card and turns view-model state into screen
 * changes, dialogs and navigation to other activities. The screen reads ProductDetails from the
 * launching intent, builds FreestyleSettingsViewModel through a factory, and observes three
 * LiveData streams: the main settings state, the arrears flag and the credit-limit action results.
 * Row clicks go to the view model. Dialogs report back through the listener interfaces this class
 * implements, and each callback dismisses its dialog before calling the view model. Dialog
 * references are kept in fields so those callbacks can dismiss them. A successful card-activation
 * result makes the view model fetch the card info again.
 */
package au.com.dravalix.dravalix.ui.myproducts.freestyle_settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.myproducts.ProductDetails
import au.com.dravalix.dravalix.core.model.update_credit_limit.GetAllCreditLimitRequestInfoByCustId
import au.com.dravalix.dravalix.core.util.BusMessage
import au.com.dravalix.dravalix.core.util.EventBus
import au.com.dravalix.dravalix.core.widgets.dialog.CloseAccountDialog
import au.com.dravalix.dravalix.core.widgets.dialog.CloseAccountOutstandingBalance
import au.com.dravalix.dravalix.core.widgets.dialog.CloseAccountReasonDialog
import au.com.dravalix.dravalix.core.widgets.dialog.FeatureDisabledDialog
import au.com.dravalix.dravalix.core.widgets.dialog.FreezeCardDialog
import au.com.dravalix.dravalix.core.widgets.dialog.OnCloseAccountListener
import au.com.dravalix.dravalix.core.widgets.dialog.OnCloseAccountOutstandingBalance
import au.com.dravalix.dravalix.core.widgets.dialog.OnFreezeCardListener
import au.com.dravalix.dravalix.core.widgets.dialog.OnPayNowListener
import au.com.dravalix.dravalix.core.widgets.dialog.OnPendingUpdateRequest
import au.com.dravalix.dravalix.core.widgets.dialog.OnReasonListener
import au.com.dravalix.dravalix.core.widgets.dialog.PendingUpdateRequestDialog
import au.com.dravalix.dravalix.ui.applyv2.selectyourbankaccount.ActionTypeResultTypeState
import au.com.dravalix.dravalix.ui.applyv3.ucl.UCLFormsActivity
import au.com.dravalix.dravalix.ui.cleared_payments.ClearedPaymentsActivity
import au.com.dravalix.dravalix.ui.confirm.ConfirmationType
import au.com.dravalix.dravalix.ui.confirm.UpdateCLConfirmationActivity
import au.com.dravalix.dravalix.ui.eml_modals.activate_card.ActivateCardActivity
import au.com.dravalix.dravalix.ui.homeV2.HomeActivityV2
import au.com.dravalix.dravalix.ui.homeV2.HomeTab
import au.com.dravalix.dravalix.ui.myproducts.MyProductsActivity
import au.com.dravalix.dravalix.ui.myproducts.freestyle_settings.update_credit_limit.UpdateCreditLimitV2Activity
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity
import kotlinx.android.synthetic.main.activity_freestyle_settings.*

class FreestyleSettingsActivity : BaseActivity(), View.OnClickListener, OnReasonListener,
    OnPayNowListener, OnCloseAccountListener, OnFreezeCardListener,
    OnPendingUpdateRequest, OnCloseAccountOutstandingBalance {

    // Assigned in setupViewModel. onCreate runs that before setupUi, so the view model exists
    // before any click listener is attached.
    private lateinit var viewModel: FreestyleSettingsViewModel

    // Holds the most recently shown close-account dialog so onClose can dismiss it. It stays null
    // until showCloseAccountDialog runs.
    private var closeAccountDialog: CloseAccountDialog? = null

    // Set by showReasonForClosingAccountDialog and dismissed in onReasonConfirm.
    private var closeAccountReasonDialog: CloseAccountReasonDialog? = null

    // Set by showFreezeAccountDialog and dismissed in onFreezeCard.
    private var freezeCardDialog: FreezeCardDialog? = null

    // Dismissed from onOkayGotIt and from the DismissDialog state branch. The `?.` makes both
    // calls no-ops if no pending dialog was ever shown.
    private var pendingUpdateRequestDialog: PendingUpdateRequestDialog? = null

    // Holds the outstanding-balance dialog built in showOutstandingBalanceDialog.
    private var closeAccountOutstandingBalance: CloseAccountOutstandingBalance? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_freestyle_settings)

        setupViewModel()
        setupUi()

        // onCreate also runs when the activity is recreated, so this view event is tracked again
        // on each recreation.
        track(MMAnalyticsEvents.MyProductsFreestyleView)
    }

    private fun setupUi() {
        setupActionBarWithBackButton(toolbarSettings, getDrawable(R.drawable.ic_back_white))
        tvTitleSettings.text = getString(R.string.freestyle_virtual_card)
        tvClearedPayments.setOnClickListener(this)
        tvDisputeATransaction.setOnClickListener(this)
        tvFreezeCard.setOnClickListener(this)
        tvCloseAccount.setOnClickListener(this)
        // The activate-card row is removed at setup. Neither defaultUi nor cardActivated shows it
        // again.
        tvActivateCard.remove()
        tvUpdateCreditLimit.setOnClickListener(this)
        tvChangeCardPin.setOnClickListener(this)

        val statusColor = ContextCompat.getColor(this, R.color.lime)
        // Android applies statusBarColor only while the window has
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so the flag is added before the color is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = statusColor
    }

    private fun setupViewModel() {
        // This is null if the activity was started without the extra, and the null is passed to
        // the factory unchanged.
        val productDetails = intent?.getParcelableExtra<ProductDetails>(EXTRA_PRODUCT_DETAILS)
        val factory = FreestyleSettingsVMFactory(
            productDetails,
            SharedPrefManager.instance,
            application,
            EmlManager.instance
        )
        // The provider is scoped to this activity, so a configuration change gets back the
        // existing view model. The factory is used only when none exists yet.
        viewModel = ViewModelProvider(this, factory).get(FreestyleSettingsViewModel::class.java)

        viewModel.freestyleSettingState.observe(this, Observer {
            renderUiState(it)
        })

        viewModel.inArrears.observe(this, Observer {
            // The comparison with true handles a nullable Boolean. False or null leaves the lime
            // styling in place, and nothing restores it once arrears styling has been applied.
            if (it == true) {
                setupUiArrears()
            }
        })

        viewModel.actionResultTypeState.observe(this, Observer {
            renderActionResultUi(it)
        })
    }

    // Every state first toggles the loading dialog. Loading starts it and every other state
    // dismisses it, so an Error or navigation state also clears the spinner. After that, at most
    // one branch below runs. Loading itself matches none of them.
    private fun renderUiState(uiState: FreestyleSettingsState) {
        // Progress handling
        if (uiState is FreestyleSettingsState.Loading) {
            dialog.startLoadingDialog()
        } else {
            dialog.dismissDialog()
        }

        if (uiState is FreestyleSettingsState.ShowSelectBankAccount) {
            // ShowSelectBankAccount goes through loginToBank, which opens the forms at the
            // VERIFY_BANK stage, not SELECT_BANK_ACCOUNT.
            loginToBank(uiState.loanApplicationForm)
        } else if (uiState is FreestyleSettingsState.LaunchClearedPayments) {
            // Cleared payments is opened only when inArrears is known. A null value makes this
            // state do nothing apart from dismissing the loader.
            uiState.inArrears?.let {
                ClearedPaymentsActivity.launch(
                    this,
                    uiState.applicationId,
                    it
                )
            }
        } else if (uiState is FreestyleSettingsState.DefaultUi) {
            // Both values must be present, otherwise the rows keep their current visibility.
            if (uiState.cardStatus != null && uiState.creditLimit != null)
                defaultUi(uiState.creditLimit, uiState.cardStatus)
        } else if (uiState is FreestyleSettingsState.CardActivated) {
            if (uiState.cardStatus != null && uiState.creditLimit != null)
                cardActivated(uiState.creditLimit, uiState.cardStatus)
        } else if (uiState is FreestyleSettingsState.LaunchActivateCard) {
            // Started with REQUEST_CODE_ACTIVATE_CARD so that onActivityResult can recognise this
            // activity's result.
            ActivateCardActivity.launch(
                this,
                uiState.applicationId,
                uiState.isGooglePayInstalled,
                uiState.isGooglePayEnabled,
                true,
                REQUEST_CODE_ACTIVATE_CARD
            )
        } else if (uiState is FreestyleSettingsState.LaunchUpdateCreditLimit) {
            launchUpdateCreditLimit(uiState.creditLimitDisplayAmount, uiState.applicationId)
        } else if (uiState is FreestyleSettingsState.ShowCreditLimitPendingRequest) {
            showPendingUpdateRequestDialog(uiState.message, uiState.data)
        } else if (uiState is FreestyleSettingsState.ShowCreditLimitUpdateCancelled) {
            showCreditLimitCancelled(uiState.creditLimit)
        } else if (uiState is FreestyleSettingsState.Error) {
            // An Error with a null message shows nothing, although the loader has already been
            // dismissed.
            uiState.error?.let {
                showQuickToast(it)
            }
        } else if (uiState is FreestyleSettingsState.RequestSent) {
            UpdateCLConfirmationActivity.launch(this, ConfirmationType.REQUEST_SENT)
        } else if (uiState is FreestyleSettingsState.ShowCloseDialog) {
            showCloseAccountDialog()
        } else if (uiState is FreestyleSettingsState.ShowFreezeDialog) {
            showFreezeAccountDialog()
        } else if (uiState is FreestyleSettingsState.ShowFeatureDisabled) {
            showFeatureDisabled()
        } else if (uiState is FreestyleSettingsState.LaunchDisputeATransaction) {
            WebRedirectActivity.launch(this, UrlLinks.DISPUTE_A_TRANSACTIONS, uiState.inArrears)
        } else if (uiState is FreestyleSettingsState.FreezeCard) {
            tvFreezeCard.text = getString(R.string.freeze_card)
        } else if (uiState is FreestyleSettingsState.UnfreezeCard) {
            tvFreezeCard.text = getString(R.string.unfreeze_card)
        } else if (uiState is FreestyleSettingsState.DismissDialog) {
            // Only the pending credit-limit dialog reacts to this state. The other dialogs are
            // dismissed by their own callbacks.
            pendingUpdateRequestDialog?.dismiss()
        } else if (uiState is FreestyleSettingsState.ShowOutStandingBalanceDialog) {
            showOutstandingBalanceDialog()
        } else if (uiState is FreestyleSettingsState.ShowSelectionOfBanks) {
            UCLFormsActivity.launch(
                this,
                uiState.loanApplicationForm,
                formStage = UCLFormsActivity.FormStage.SELECT_BANK_ACCOUNT
            )
        }
    }

    private fun showOutstandingBalanceDialog() {
        closeAccountOutstandingBalance =
            CloseAccountOutstandingBalance(this, null, this)
        closeAccountOutstandingBalance?.show()
    }

    // Shows the credit limit and status, then removes the PIN, statement, dispute, freeze and
    // credit-limit rows and `view`. This leaves only the always-present rows such as cleared
    // payments and close account.
    private fun defaultUi(creditLimit: String, cardStatus: String) {
        tvCreditLimit.text = creditLimit
        tvCardStatus.text = cardStatus
        tvChangeCardPin.remove()
        tvViewSOA.remove()
        tvDisputeATransaction.remove()
        tvFreezeCard.remove()
        tvUpdateCreditLimit.remove()
        view.remove()
    }

    // Restores the rows defaultUi removed, except tvViewSOA, which stays removed in both layouts.
    private fun cardActivated(creditLimit: String, cardStatus: String) {
        tvCreditLimit.text = creditLimit
        tvCardStatus.text = cardStatus
        tvActivateCard.remove()
        tvChangeCardPin.show()
        tvDisputeATransaction.show()
        tvFreezeCard.show()
        tvUpdateCreditLimit.show()
        view.show()
    }

    // Recolors the toolbar, background and status bar and overwrites the card status text. If a
    // DefaultUi or CardActivated state arrives afterwards, its cardStatus replaces the suspended
    // label. The colors stay charcoal.
    private fun setupUiArrears() {
        val statusColor = ContextCompat.getColor(this, R.color.charcoal)
        toolbarSettings.setBackgroundColor(statusColor)
        ivFreestyleBg.setBackgroundColor(statusColor)
        tvCardStatus.text = getString(R.string.suspended)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = statusColor
    }

    private fun showFreezeAccountDialog() {
        val freezeAccountDialog = FreezeCardDialog(this, this)
        freezeAccountDialog.show()
        this.freezeCardDialog = freezeAccountDialog
    }

    private fun showCloseAccountDialog() {
        val closeAccountDialog = CloseAccountDialog(this, null, this)
        closeAccountDialog.show()
        this.closeAccountDialog = closeAccountDialog
    }

    private fun showReasonForClosingAccountDialog() {
        val closeAccountReasonDialog = CloseAccountReasonDialog(this, this)
        closeAccountReasonDialog.show()
        this.closeAccountReasonDialog = closeAccountReasonDialog
    }

    private fun showFeatureDisabled() {
        FeatureDisabledDialog(this, this).show()
    }

    // Dispatches on the clicked view's id. A null view, or an id with no matching row, does
    // nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            tvClearedPayments.id -> {
                viewModel.onClearedScheduleClick()
            }
            tvDisputeATransaction.id -> {
                track(MMAnalyticsEvents.MyProductsFreestyleDisputeTransaction)
                viewModel.onDisputeATransaction()
            }
            tvFreezeCard.id -> {
                viewModel.onFreezeCard()
                // After the view model call, a RELOAD message is posted for MyProductsActivity.
                // The credit-limit click does the same.
                updateEventBus()
            }
            tvCloseAccount.id -> {
                viewModel.onCloseAccount()
                track(MMAnalyticsEvents.MyProductsFreestyleCloseAccount)
            }
            tvUpdateCreditLimit.id -> {
                viewModel.onUpdateCreditLimit()
                updateEventBus()
            }
            tvChangeCardPin.id -> {
                track(MMAnalyticsEvents.MyProductsFreestyleChangeCardPin)
                viewModel.pinUpdate(this)
            }
        }
    }

    private fun updateEventBus() {
        // The bus message is addressed by the class's simple name. If Kotlin cannot supply one,
        // nothing is posted.
        MyProductsActivity::class.simpleName?.let {
            EventBus.post(
                BusMessage(it, BusMessage.EventAction.RELOAD)
            )
        }
    }

    // Handles four ActionTypeResultTypeState cases. Any other case is ignored here.
    private fun renderActionResultUi(uiState: ActionTypeResultTypeState) {
        if (uiState is ActionTypeResultTypeState.LoginToBank) {
            loginToBank(uiState.loanApplicationForm)
        } else if (uiState is ActionTypeResultTypeState.CreditLimitSuccess) {
            creditLimitSuccess(uiState.message)
        } else if (uiState is ActionTypeResultTypeState.RequestRejected) {
            requestRejected(uiState.message)
        } else if (uiState is ActionTypeResultTypeState.RequestUnavailable) {
            requestUnavailable(uiState.message)
        }
    }

    private fun loginToBank(loanApplicationForm: LoanApplicationForm) {
        UCLFormsActivity.launch(
            this,
            loanApplicationForm,
            formStage = UCLFormsActivity.FormStage.VERIFY_BANK
        )
    }

    // This method and the next two differ only in the ConfirmationType they pass. Each forwards
    // the message, which may be null.
    private fun creditLimitSuccess(message: String?) {
        UpdateCLConfirmationActivity.launch(this, ConfirmationType.CREDIT_LIMIT_UPDATED, message)
    }

    private fun requestRejected(message: String?) {
        UpdateCLConfirmationActivity.launch(this, ConfirmationType.CREDIT_LIMIT_UNSUCCESSFUL, message)
    }

    private fun requestUnavailable(message: String?) {
        UpdateCLConfirmationActivity.launch(this, ConfirmationType.CREDIT_LIMIT_UNAVAILABLE, message)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The exit animation runs after super.onBackPressed has started finishing the activity.
        outAnim()
    }

    // This is the last step of the close-account flow. ShowCloseDialog shows CloseAccountDialog,
    // its onClose opens the reason dialog, and the chosen reason reaches viewModel.closeAccount.
    override fun onReasonConfirm(reason: String) {
        closeAccountReasonDialog?.dismiss()
        viewModel.closeAccount(reason)
    }

    // This and onCloseAccountPayNow both open the home screen on the Repay tab.
    override fun onPayNow() {
        HomeActivityV2.launch(this, HomeTab.Repay)
    }

    override fun onClose() {
        closeAccountDialog?.dismiss()
        showReasonForClosingAccountDialog()
    }

    // The freeze dialog is closed before the view model is told to freeze. The FreezeCard and
    // UnfreezeCard states then update the row label.
    override fun onFreezeCard() {
        freezeCardDialog?.dismiss()
        viewModel.freezeAccount()
    }

    private fun showCreditLimitCancelled(creditLimit: String?) {
        // Launched with a null message, regardless of the credit limit passed in.
        UpdateCLConfirmationActivity.launch(this, ConfirmationType.CREDIT_LIMIT_UPDATE_CANCELLED, null)
    }

    private fun launchUpdateCreditLimit(creditLimitDisplayAmount: String?, applicationId: String?) {
        // If either value is missing, nothing is launched and no error is shown.
        if (creditLimitDisplayAmount != null && applicationId != null)
            UpdateCreditLimitV2Activity.launch(this, creditLimitDisplayAmount, applicationId)
    }

    private fun showPendingUpdateRequestDialog(
        message: String?,
        data: GetAllCreditLimitRequestInfoByCustId
    ) {
        val pendingUpdateRequestDialog =
            PendingUpdateRequestDialog(this, this, message, data)
        pendingUpdateRequestDialog.show()
        this.pendingUpdateRequestDialog = pendingUpdateRequestDialog

    }

    // The dialog's data goes to the view model before the dialog is closed.
    override fun onOkayGotIt(data: GetAllCreditLimitRequestInfoByCustId?) {
        viewModel.onOkayGotItClick(data)
        pendingUpdateRequestDialog?.dismiss()
    }

    override fun onCancelRequest() {
        // Unlike onOkayGotIt, this does not dismiss the dialog itself. renderUiState dismisses it
        // when a DismissDialog state arrives.
        viewModel.cancelCreditLimitPendingRequest()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the activate-card request triggers a refetch. A cancelled
        // activation or any other request code leaves the screen as it is.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ACTIVATE_CARD)
            viewModel.fetchFreestyleInfo()
    }

    override fun onCloseAccountPayNow() {
        HomeActivityV2.launch(this, HomeTab.Repay)
    }

    companion object {
        private const val EXTRA_PRODUCT_DETAILS = "extra_product_details"

        /**
         * Used only to match the activate-card result in onActivityResult.
         */
        private const val REQUEST_CODE_ACTIVATE_CARD = 3009

        /**
         * Other screens open this one by passing the product as a Parcelable extra, which
         * setupViewModel reads back under the same key.
         */
        fun launch(context: Context, productDetails: ProductDetails) {
            val intent = Intent(context, FreestyleSettingsActivity::class.java).apply {
                putExtra(EXTRA_PRODUCT_DETAILS, productDetails)
            }
            context.startActivity(intent)
        }
    }

}
