/*
 * Runs the bank-account selection step of a loan or credit-limit application: it lists the user's
 * bank accounts, forwards the chosen index and the Continue tap to SelectBankViewModelV2, and
 * reacts to what that view model publishes. Three LiveData streams drive the screen: the account
 * list fills the RecyclerView, UI states toggle the loader and button or start the debt-offer
 * flow, and action results either open bank verification, show offer dialogs or end on a
 * confirmation screen. Offer dialogs call back into this activity, which passes the choice to the
 * view model and then dismisses the dialog it kept a reference to.
 */
package au.com.dravalix.dravalix.ui.onedebt.selectyourbankaccount

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.BankAccountAdapter
import au.com.dravalix.dravalix.core.adapter.ItemSelectListener
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.addClickableLink
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.BankAccount
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.Toolbar
import au.com.dravalix.dravalix.core.widgets.dialog.AlternativeOfferDialog
import au.com.dravalix.dravalix.core.widgets.dialog.DeclinedDialog
import au.com.dravalix.dravalix.core.widgets.dialog.DifferentBankAccountDialog
import au.com.dravalix.dravalix.core.widgets.dialog.DiscretionaryExpenseDialog
import au.com.dravalix.dravalix.core.widgets.dialog.LoaderBankLoginDialog
import au.com.dravalix.dravalix.core.widgets.dialog.OnAlternativeOffer
import au.com.dravalix.dravalix.core.widgets.dialog.OnDifferentBankAccount
import au.com.dravalix.dravalix.core.widgets.dialog.OnWarningAlternativeOffer
import au.com.dravalix.dravalix.core.widgets.dialog.ReducedOfferDialog
import au.com.dravalix.dravalix.core.widgets.dialog.WarningAlternativeOfferDialog
import au.com.dravalix.dravalix.ui.confirm.ConfirmationType
import au.com.dravalix.dravalix.ui.confirm.UpdateCLConfirmationActivity
import au.com.dravalix.dravalix.ui.onedebt.bank_verify_v2.VerifyBankActivityV2
import au.com.dravalix.dravalix.ui.onedebt.confirm_your_offer.ConfirmYourOfferActivity
import au.com.dravalix.dravalix.ui.onedebt.removeadebt.RemoveADebtActivity
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

/**
 * Implements several dialog listener interfaces so the dialogs it creates can pass the user's
 * choice straight back here.
 */
class SelectBankAccountActivityV2 :
    BaseActivity(),
    View.OnClickListener,
    ItemSelectListener,
    OnDifferentBankAccount,
    OnAlternativeOffer,
    OnWarningAlternativeOffer {

    private lateinit var viewModel: SelectBankViewModelV2
    private lateinit var loaderDialog: Dialog
    private lateinit var bankAccountAdapter: BankAccountAdapter
    private lateinit var skeleton: Skeleton
    /**
     * Dialog references are kept only so the matching listener callback can dismiss the dialog
     * after handing the choice to the view model.
     */
    private var differentBankAccountDialog: DifferentBankAccountDialog? = null
    private var alternativeOfferDialog: AlternativeOfferDialog? = null
    private var warningAlternativeOfferDialog: WarningAlternativeOfferDialog? = null

    companion object {
        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
        private const val EXTRA_UPDATE_CREDIT_LIMIT = "extra_update_credit_limit"

        /**
         * Entry point for this screen; the application form is required, because setupViewModel
         * force-unwraps it and throws if it is missing.
         */
        fun launch(
            activity: Activity,
            applicationForm: LoanApplicationForm,
            updateCreditLimit: Boolean? = null
        ) {
            val intent = Intent(activity, SelectBankAccountActivityV2::class.java).apply {
                putExtra(EXTRA_APPLICATION_FORM, applicationForm)
                // A null or omitted flag is read back as false by getBooleanExtra in loginToBank.
                putExtra(EXTRA_UPDATE_CREDIT_LIMIT, updateCreditLimit)
            }
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_bank_account_v2)
        setupViewModel()
        setupUi()
        track(MMAnalyticsEvents.LoanApplicationSelectBankAccountView)
        // Starts timing the Continue event here, so the track call in onClick records the time
        // since the screen was created.
        time(MMAnalyticsEvents.LoanApplicationSelectBankAccountContinue)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including returning from a launched activity, so the list is
        // refetched and the skeleton placeholder shows until showBankAccounts or an Error state
        // calls showOriginal.
        viewModel.fetchBankAccounts()
        skeleton.showSkeleton()
    }

    private fun setupViewModel() {
        val applicationForm =
            intent.getParcelableExtra<LoanApplicationForm>(EXTRA_APPLICATION_FORM)!!
        // The factory supplies the form and shared preferences; ViewModelProvider keeps the same
        // view model across configuration changes, so state survives rotation.
        viewModel = ViewModelProvider(
            this,
            SelectBankVMFactoryV2(applicationForm, SharedPrefManager.instance)
        ).get(SelectBankViewModelV2::class.java)
        // LiveData only delivers once the activity is started, so loaderDialog, skeleton and the
        // adapter created later in setupUi are ready before any observer runs.
        viewModel.bankAccountList.observe(this, this::showBankAccounts)
        viewModel.selectBankAccountState.observe(this, this::renderUiState)
        viewModel.actionTypeResult.observe(this, this::showActionResultTypeActivity)
    }

    /**
     * Maps each action result to a single outcome: bank login, one of two offer dialogs, or one of
     * four confirmation screens that end this activity.
     */
    private fun showActionResultTypeActivity(actionResultTypeState: ActionTypeResultTypeState) {
        when (actionResultTypeState) {
            is ActionTypeResultTypeState.LoginToBank -> {
                loginToBank(actionResultTypeState.loanApplicationForm)
            }
            is ActionTypeResultTypeState.ForApproval -> {
                forApproval()
            }
            is ActionTypeResultTypeState.RequestRejected -> {
                requestRejected(actionResultTypeState.message)
            }
            is ActionTypeResultTypeState.RequestUnavailable -> {
                requestUnsuccessful(actionResultTypeState.message)
            }
            is ActionTypeResultTypeState.AlternativeOffer -> {
                alternativeOffer(actionResultTypeState.message)
            }
            is ActionTypeResultTypeState.WarningWithAlternativeOffer -> {
                warningWithAlternativeOffer(actionResultTypeState.message)
            }
            is ActionTypeResultTypeState.CreditLimitSuccess -> {
                creditLimitSuccess(actionResultTypeState.message)
            }
        }
    }

    private fun loginToBank(loanApplicationForm: LoanApplicationForm) {
        // Carries on the credit-limit flag from this screen's own intent, with false as the
        // default.
        VerifyBankActivityV2.launch(
            this,
            loanApplicationForm,
            intent.getBooleanExtra(EXTRA_UPDATE_CREDIT_LIMIT, false)
        )
    }

    private fun alternativeOffer(message: String) {
        // Closes the base activity's dialog before the offer dialog is shown, so the two do not
        // stack.
        dialog.dismissDialog()
        alternativeOfferDialog = AlternativeOfferDialog(this, this, message).apply {
            show()
        }
    }

    private fun warningWithAlternativeOffer(message: String) {
        dialog.dismissDialog()
        warningAlternativeOfferDialog =
            WarningAlternativeOfferDialog(this, this, message).apply {
                show()
            }
    }

    /**
     * The confirmation screens below finish this activity, so Back from a confirmation does not
     * return to account selection.
     */
    private fun creditLimitSuccess(message: String) {
        UpdateCLConfirmationActivity.launch(
            this,
            ConfirmationType.CREDIT_LIMIT_UPDATED,
            message
        )
        finish()
    }

    private fun forApproval() {
        UpdateCLConfirmationActivity.launch(
            this,
            ConfirmationType.FOR_APPROVAL
        )
        finish()
    }

    private fun requestRejected(message: String) {
        UpdateCLConfirmationActivity.launch(
            this,
            ConfirmationType.CREDIT_LIMIT_UNAVAILABLE,
            message
        )
        finish()
    }

    private fun requestUnsuccessful(message: String) {
        UpdateCLConfirmationActivity.launch(
            this,
            ConfirmationType.CREDIT_LIMIT_UNSUCCESSFUL,
            message
        )
        finish()
    }

    private fun setupUi() {
        loaderDialog = LoaderBankLoginDialog(this)
        // This activity is the click listener; onClick tells the Continue button apart by its view
        // id.
        findViewById<ButtonAsync>(R.id.btn_next).setOnClickListener(this)
        // Toolbar back goes through onBackPressed, so it also goes home and clears the stack.
        findViewById<Toolbar>(R.id.toolbar).setOnBackButtonClick { onBackPressed() }
        setupDiscretionaryClickable()
        bankAccountAdapter = BankAccountAdapter(this)
        findViewById<RecyclerView>(R.id.rvBankAccountList).apply {
            adapter = bankAccountAdapter
            // Lays two placeholder rows of the skeleton layout over the list until real data
            // arrives.
            skeleton = this.applySkeleton(R.layout.item_bank_account_skel, 2)
        }
    }

    private fun setupDiscretionaryClickable() {
        // Only the "read more" part of the text is clickable; tapping it opens the discretionary
        // expense information dialog.
        findViewById<AppCompatTextView>(R.id.tvDiscretionaryExpense).addClickableLink(
            fullText = getString(R.string.discretionary_expense),
            linkText = getString(R.string.read_more)
        ) {
            infoDialog = DiscretionaryExpenseDialog(this)
            infoDialog?.show()
        }
    }

    /**
     * Driven by renderUiState, so the loader is visible only while the current state is Loading.
     */
    private fun handleLoadingState(isLoading: Boolean) {
        if (isLoading) loaderDialog.show() else loaderDialog.dismiss()
    }

    private fun showBankAccounts(accountList: List<BankAccount>) {
        // The adapter takes the full list each time; an empty list still hides the skeleton and
        // leaves the list blank.
        bankAccountAdapter.submitList(accountList)
        skeleton.showOriginal()
    }

    private var infoDialog: DiscretionaryExpenseDialog? = null

    /**
     * Every state first updates the loader, so any non-Loading state hides it; for example Loading
     * then Button shows and then dismisses the loader before the button is enabled or disabled.
     */
    private fun renderUiState(uiState: SelectBankAccountStateV2) {
        handleLoadingState(uiState is SelectBankAccountStateV2.Loading)
        when (uiState) {
            is SelectBankAccountStateV2.Button -> {
                // The button's enabled state comes from the view model, not from anything checked
                // here.
                findViewById<ButtonAsync>(R.id.btn_next).isEnabled = uiState.buttonEnabled
            }
            is SelectBankAccountStateV2.Error -> {
                // Hides the skeleton on error so the placeholder does not stay on screen behind
                // the toast.
                skeleton.showOriginal()
                showQuickToast(uiState.error)
            }
            is SelectBankAccountStateV2.RequestSent -> {
                UpdateCLConfirmationActivity.launch(
                    this,
                    ConfirmationType.REQUEST_SENT
                )
                finish()
            }
            is SelectBankAccountStateV2.Declined -> {
                showDeclinedDialog()
            }
            is SelectBankAccountStateV2.ShowDifferentBankAccountDialog -> {
                showDifferentBankAccountDialog(uiState.applicationId, uiState.bankAccount)
            }
            is SelectBankAccountStateV2.Loading -> {
                //no op
            }
            is SelectBankAccountStateV2.LaunchConfirmOffer -> {
                // This state only asks the view model to run the check; the resulting
                // RunOneDebtChecking state decides where the user goes.
                runOneDebtChecking()
            }
            is SelectBankAccountStateV2.RunOneDebtChecking -> {
                // Flags are tested in order and only the first true one acts; null counts as false
                // because of the == true checks, so with fullAmountOffered null and
                // removalOfDebtRequired true the user goes to RemoveADebtActivity, and if no flag
                // is true nothing happens.
                if (uiState.data.fullAmountOffered == true) {
                    ConfirmYourOfferActivity.launch(
                        activity = this,
                        applicationId = viewModel.applicationForm.applicationId)
                } else if (uiState.data.removalOfDebtRequired == true) {
                    RemoveADebtActivity.launch(activity = this,
                        applicationId = viewModel.applicationForm.applicationId)
                } else if (uiState.data.partialExtraFundsOffered == true) {
                    // Partial-funds and consolidation-only offers both show the reduced-offer
                    // dialog, whose button continues to the offer confirmation for the same
                    // application.
                    ReducedOfferDialog(
                        context = this,
                        data = uiState.data,
                        onButtonClickCallback = {
                            ConfirmYourOfferActivity.launch(
                                activity = this,
                                applicationId = viewModel.applicationForm.applicationId
                            )
                        }).show()
                } else if (uiState.data.debtConsolidationOfferedOnly == true) {
                    ReducedOfferDialog(
                        context = this,
                        data = uiState.data,
                        onButtonClickCallback = {
                            ConfirmYourOfferActivity.launch(
                                activity = this,
                                applicationId = viewModel.applicationForm.applicationId
                            )
                        }
                    ).show()
                } else if (uiState.data.isDeclined == true) {
                    // A declined result offers only a way home, clearing the back stack.
                    DeclinedDialog(this, onActionClick = {
                        gotoHomeAndClearTop()
                    }).show()
                }
            }
        }
    }

    private fun showDifferentBankAccountDialog(
        applicationId: String,
        bankAccount: BankAccount
    ) {
        // Stores the dialog inside apply so onDifferentBankAccount can dismiss the instance that
        // is actually on screen.
        DifferentBankAccountDialog(this, this, applicationId, bankAccount)
            .apply {
                show()
                differentBankAccountDialog = this
            }
    }

    private fun runOneDebtChecking() {
        viewModel.runOneDebtChecking()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The button is looked up again here to get its id; any other view's click is ignored.
            findViewById<ButtonAsync>(R.id.btn_next).id -> {
                viewModel.onContinue()
                // Tracked after onContinue, closing the timer started in onCreate.
                track(MMAnalyticsEvents.LoanApplicationSelectBankAccountContinue)
            }
        }
    }

    override fun onItemSelected(index: Int) {
        // Only the row index is passed; the view model resolves it against its own account list.
        viewModel.onAccountSelected(index)
    }

    override fun onBackPressed() {
        // Back never returns to the previous screen; it always goes home with the stack cleared.
        gotoHomeAndClearTop()
    }

    /**
     * Shows the declined dialog; its action returns to home.
     */
    private fun showDeclinedDialog() {
        DeclinedDialog(this, onActionClick = {
            gotoHomeAndClearTop()
        }).show()
    }

    override fun onDifferentBankAccount(applicationId: String, bankAccount: BankAccount) {
        // The view model gets the application id and account that came from the dialog before the
        // dialog is dismissed.
        viewModel.submitUpdateCreditLimitBankAccount(applicationId, bankAccount)
        differentBankAccountDialog?.dismiss()
    }

    override fun onAlternativeOffer() {
        // Accepting the alternative offer hands control to the view model, whose next state or
        // action result decides the following screen.
        viewModel.proceedAlternativeOffer()
        alternativeOfferDialog?.dismiss()
    }

    override fun onWarningAlternativeOffer() {
        // Same pattern as onAlternativeOffer, for the offer that comes with a warning.
        viewModel.proceedWarningWithAlternativeOffer()
        warningAlternativeOfferDialog?.dismiss()
    }
}
