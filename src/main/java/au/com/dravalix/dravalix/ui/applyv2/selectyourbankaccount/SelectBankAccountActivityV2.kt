/*
 * Runs the bank-account selection step of an application. It builds a view model from the form and
 * credit-limit flag in the launching intent, fetches the accounts each time the screen starts, and
 * shows them in a list behind a skeleton placeholder. Row picks, the continue button and dialog
 * confirmations are passed to the view model. Its three LiveData streams drive the screen in
 * return: the account list, a UI state that toggles the loader and button or opens dialogs, and an
 * action result that routes to bank login, offer dialogs or a confirmation screen. Most
 * confirmation outcomes finish this activity.
 */
package au.com.dravalix.dravalix.ui.applyv2.selectyourbankaccount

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
import au.com.dravalix.dravalix.core.widgets.dialog.WarningAlternativeOfferDialog
import au.com.dravalix.dravalix.ui.applyv2.bank_verify_v2.VerifyBankActivityV2
import au.com.dravalix.dravalix.ui.applyv2.confirm_your_offer.ConfirmYourOfferActivity
import au.com.dravalix.dravalix.ui.confirm.ConfirmationType
import au.com.dravalix.dravalix.ui.confirm.UpdateCLConfirmationActivity

import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

/**
 * The activity is itself the listener for the adapter and for every dialog it creates, so all user
 * choices come back here and are forwarded to the view model.
 */
class SelectBankAccountActivityV2 : BaseActivity(), View.OnClickListener, ItemSelectListener, OnDifferentBankAccount, OnAlternativeOffer, OnWarningAlternativeOffer {
    private lateinit var viewModel: SelectBankViewModelV2
    private lateinit var bankAccountAdapter: BankAccountAdapter
    private lateinit var skeleton: Skeleton
    /**
     * Dialogs are kept in nullable fields so the confirm callbacks can dismiss the instance that
     * was shown. They stay null until first shown, so the safe-call dismiss does nothing before
     * then.
     */
    private var infoDialog: DiscretionaryExpenseDialog? = null
    private var differentBankAccountDialog: DifferentBankAccountDialog? = null
    private var alternativeOfferDialog: AlternativeOfferDialog? = null
    private var warningAlternativeOfferDialog: WarningAlternativeOfferDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_bank_account_v2)
        setupViewModel()
        setupUi()
        // The continue event is passed to time() here and to track() in onClick, so the two calls
        // on that event span from creation to the button press.
        track(MMAnalyticsEvents.LoanApplicationSelectBankAccountView)
        time(MMAnalyticsEvents.LoanApplicationSelectBankAccountContinue)

    }

    /**
     * This runs on every start, including a return from the bank verification screen, so the list
     * is fetched again and the skeleton covers it until showBankAccounts or an Error state hides
     * it.
     */
    override fun onStart() {
        super.onStart()
        viewModel.fetchBankAccounts()
        skeleton.showSkeleton()
    }

    /**
     * Observers are registered before setupUi creates the adapter, loader and skeleton. This works
     * because LiveData delivers values only once the activity is started, which is after onCreate
     * returns.
     */
    private fun setupViewModel() {
        viewModel = ViewModelProvider(
            this,
            SelectBankVMFactoryV2(
                intent.getParcelableExtra(EXTRA_APPLICATION_FORM),
                intent.getBooleanExtra(EXTRA_UPDATE_CREDIT_LIMIT, false),
                SharedPrefManager.instance
            )
        )[SelectBankViewModelV2::class.java]
        viewModel.getBankAccountList().observe(this, ::showBankAccounts)
        viewModel.selectBankAccountState.observe(this, ::renderUiState)
        viewModel.actionTypeResult.observe(this, ::showActionResultTypeActivity)
    }

    /**
     * A null or unlisted state falls into the empty else branch and does nothing.
     */
    private fun showActionResultTypeActivity(actionResultTypeState: ActionTypeResultTypeState?) {
        when (actionResultTypeState) {
            is ActionTypeResultTypeState.LoginToBank -> loginToBank(actionResultTypeState.loanApplicationForm)
            is ActionTypeResultTypeState.AlternativeOffer -> alternativeOffer(actionResultTypeState.message)
            is ActionTypeResultTypeState.WarningWithAlternativeOffer -> warningWithAlternativeOffer(actionResultTypeState.message)
            is ActionTypeResultTypeState.CreditLimitSuccess -> creditLimitSuccess(actionResultTypeState.message)
            is ActionTypeResultTypeState.ForApproval -> forApproval()
            is ActionTypeResultTypeState.RequestRejected -> requestRejected(actionResultTypeState.message)
            is ActionTypeResultTypeState.RequestUnavailable -> requestUnsuccessful(actionResultTypeState.message)
            else -> {}
        }
    }

    /**
     * The same credit-limit flag is passed on. This activity is not finished, so it stays on the
     * back stack and refetches in onStart when the user returns.
     */
    private fun loginToBank(form: LoanApplicationForm) {
        VerifyBankActivityV2.launch(
            this,
            form,
            intent.getBooleanExtra(EXTRA_UPDATE_CREDIT_LIMIT, false)
        )
    }

    private fun alternativeOffer(message: String) {
        // The dialog held by the base class is closed first, so it does not stay open under the
        // offer dialog.
        dialog.dismissDialog()
        alternativeOfferDialog = AlternativeOfferDialog(this, this, message)
        alternativeOfferDialog?.show()
    }

    private fun warningWithAlternativeOffer(message: String) {
        dialog.dismissDialog()
        warningAlternativeOfferDialog = WarningAlternativeOfferDialog(this, this, message)
        warningAlternativeOfferDialog?.show()
    }

    /**
     * Each of the four confirmation outcomes launches the confirmation screen with its own type
     * and then finishes, so back navigation does not return to this step.
     */
    private fun creditLimitSuccess(message: String) {
        UpdateCLConfirmationActivity.launch(this, ConfirmationType.CREDIT_LIMIT_UPDATED, message)
        finish()
    }

    private fun forApproval() {
        UpdateCLConfirmationActivity.launch(this, ConfirmationType.FOR_APPROVAL)
        finish()
    }

    private fun requestRejected(message: String) {
        UpdateCLConfirmationActivity.launch(this, ConfirmationType.CREDIT_LIMIT_UNAVAILABLE, message)
        finish()
    }

    private fun requestUnsuccessful(message: String) {
        UpdateCLConfirmationActivity.launch(this, ConfirmationType.CREDIT_LIMIT_UNSUCCESSFUL, message)
        finish()
    }

    /**
     * Assigned in setupUi. handleLoadingState must not run before that, or the lateinit access
     * throws.
     */
    private lateinit var loaderDialog: Dialog
    private fun setupUi() {
        loaderDialog = LoaderBankLoginDialog(this)
        findViewById<ButtonAsync>(R.id.btn_next).setOnClickListener(this)
        findViewById<Toolbar>(R.id.toolbar).setOnBackButtonClick {
            onBackPressed()
        }
        setupDiscretionaryClickable()
        val rvBankAccountList = findViewById<RecyclerView>(R.id.rvBankAccountList)
        bankAccountAdapter = BankAccountAdapter(this)
        rvBankAccountList.adapter = bankAccountAdapter
        // Two placeholder rows using the skeleton item layout stand in for the list until data or
        // an error arrives.
        skeleton = rvBankAccountList.applySkeleton(
            R.layout.item_bank_account_skel,
            2,
        )
    }

    /**
     * Only the read-more part of the discretionary-expense text is clickable. Each tap builds a
     * new info dialog and replaces the stored reference.
     */
    private fun setupDiscretionaryClickable() {
        val tvDiscretionaryExpense: AppCompatTextView = findViewById(R.id.tvDiscretionaryExpense)
        tvDiscretionaryExpense.addClickableLink(
            getString(R.string.discretionary_expense),
            getString(R.string.read_more),
        ) {
            infoDialog = DiscretionaryExpenseDialog(this)
            infoDialog?.show()
        }
    }

    private fun handleLoadingState(showLoading: Boolean) {
        if (showLoading) loaderDialog.show() else loaderDialog.dismiss()
    }

    /**
     * The skeleton is hidden whenever a list arrives, even an empty one.
     */
    private fun showBankAccounts(bankaccountlist: List<BankAccount>) {
        bankAccountAdapter.submitList(bankaccountlist)
        skeleton.showOriginal()
    }

    private fun renderUiState(uiState: SelectBankAccountStateV2) {
        // The loader is driven by equality with Loading, so every other state dismisses it. For
        // example, a Button state with buttonEnabled false hides the loader and disables continue.
        handleLoadingState(uiState == SelectBankAccountStateV2.Loading)
        when (uiState) {
            is SelectBankAccountStateV2.Button -> {
                findViewById<ButtonAsync>(R.id.btn_next).isEnabled = uiState.buttonEnabled
            }
            is SelectBankAccountStateV2.LaunchConfirmOffer -> {
                // Unlike RequestSent, this does not finish the activity, so it stays behind the
                // offer screen.
                ConfirmYourOfferActivity.launch(this, uiState.applicationId)
            }
            is SelectBankAccountStateV2.Declined -> showDeclinedDialog()
            is SelectBankAccountStateV2.Error -> {
                // The skeleton is removed on error as well, so the list area does not stay in its
                // placeholder state.
                skeleton.showOriginal()
                showQuickToast(uiState.error)
            }
            is SelectBankAccountStateV2.ShowDifferentBankAccountDialog -> {
                showDifferentBankAccountDialog(uiState.applicationId, uiState.bankAccount)
            }
            is SelectBankAccountStateV2.RequestSent -> {
                UpdateCLConfirmationActivity.launch(this, ConfirmationType.REQUEST_SENT)
                finish()
            }
            else -> {}
        }
    }

    private fun showDifferentBankAccountDialog(applicationId: String, bankAccount: BankAccount) {
        differentBankAccountDialog = DifferentBankAccountDialog(
            this,
            this,
            applicationId,
            bankAccount
        )
        differentBankAccountDialog?.show()
    }

    /**
     * The clicked view's id is compared with the continue button's id. Only that button triggers
     * onContinue, which is followed by the continue tracking event.
     */
    override fun onClick(v: View?) {
        v?.let {
            if (it.id == findViewById<ButtonAsync>(R.id.btn_next).id) {
                viewModel.onContinue()
                track(MMAnalyticsEvents.LoanApplicationSelectBankAccountContinue)

            }
        }
    }

    /**
     * Only the row position is passed; the view model maps it to an account.
     */
    override fun onItemSelected(position: Int) {
        viewModel.onAccountSelected(position)
    }

    /**
     * Back never returns to the previous step. It goes through gotoHomeAndClearTop, the same call
     * the declined dialog makes.
     */
    override fun onBackPressed() {
        gotoHomeAndClearTop()
    }

    private fun showDeclinedDialog() {
        DeclinedDialog(this) { gotoHomeAndClearTop() }.show()
    }

    /**
     * The submission is started before the dialog is dismissed. Its result comes back through the
     * observed state streams.
     */
    override fun onDifferentBankAccount(applicationId: String, bankAccount: BankAccount) {
        viewModel.submitUpdateCreditLimitBankAccount(applicationId, bankAccount)
        differentBankAccountDialog?.dismiss()
    }

    companion object {
        /**
         * The extra keys are private, so launch is the only way shown here to build a matching
         * intent.
         */
        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
        private const val EXTRA_UPDATE_CREDIT_LIMIT = "extra_update_credit_limit"

        fun launch(
            activity: Activity,
            applicationForm: LoanApplicationForm,
            updateCreditLimit: Boolean? = null,
        ) {
            val intent: Intent = Intent(activity, SelectBankAccountActivityV2::class.java).apply {
                putExtra(EXTRA_APPLICATION_FORM, applicationForm)
                putExtra(EXTRA_UPDATE_CREDIT_LIMIT, updateCreditLimit)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Accepting either offer dialog hands off to the matching view-model method and closes that
     * dialog. Further navigation comes from the observed streams.
     */
    override fun onAlternativeOffer() {
        viewModel.proceedAlternativeOffer()
        alternativeOfferDialog?.dismiss()
    }

    override fun onWarningAlternativeOffer() {
        viewModel.proceedWarningWithAlternativeOffer()
        warningAlternativeOfferDialog?.dismiss()
    }
}
