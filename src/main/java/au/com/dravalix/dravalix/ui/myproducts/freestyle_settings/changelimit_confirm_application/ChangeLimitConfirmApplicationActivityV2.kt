/*
 * Runs the change-limit confirmation step. It reads the application form and requested limit from
 * the launching Intent, builds its view model through a factory and calls onContinue(true)
 * straight away. Each emitted state first shows or hides the base activity's loading dialog. The
 * activity then shows an offer dialog, whose accept callback calls back into the view model, or it
 * launches the next screen (bank verification or a confirmation type) and finishes. Forms returned
 * from sub-screens replace the view model's form, and back presses are ignored, so a state is the
 * only way out.
 */
package au.com.dravalix.dravalix.ui.myproducts.freestyle_settings.changelimit_confirm_application

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.widgets.dialog.AlternativeOfferDialog
import au.com.dravalix.dravalix.core.widgets.dialog.FinancialHardshipDialog
import au.com.dravalix.dravalix.core.widgets.dialog.OnAlternativeOffer
import au.com.dravalix.dravalix.core.widgets.dialog.OnFinancialHardshipListener
import au.com.dravalix.dravalix.core.widgets.dialog.OnWarningAlternativeOffer
import au.com.dravalix.dravalix.core.widgets.dialog.WarningAlternativeOfferDialog
import au.com.dravalix.dravalix.ui.applyv3.ucl.UCLFormsActivity
import au.com.dravalix.dravalix.ui.confirm.ConfirmationType
import au.com.dravalix.dravalix.ui.confirm.UpdateCLConfirmationActivity

class ChangeLimitConfirmApplicationActivityV2 : BaseActivity(), OnFinancialHardshipListener,
    OnAlternativeOffer, OnWarningAlternativeOffer {

    companion object {
        // Request codes whose results carry an updated application form
        private const val REQUEST_CODE_LOAN_REASON = 1101
        private const val REQUEST_CODE_INCOME = 1104
        private const val REQUEST_CODE_EXPENSE = 1106
        private const val REQUEST_CODE_EMPLOYMENT = 1103

        /**
         * The same key carries the form in the launch Intent and in the result Intents read by
         * onActivityResult.
         */
        const val EXTRA_FORM = "extra_form"

        private const val EXTRA_REQUEST_LIMIT = "extra_request_limit"
        /**
         * When the limit extra is absent, the requested limit falls back to 0.
         */
        private const val DEFAULT_VALUE = 0

        /**
         * The screen is started with startActivity, so nothing is returned to the caller.
         */
        fun launch(activity: Activity, form: LoanApplicationForm, requestLimit: Int) {
            activity.startActivity(
                Intent(activity, ChangeLimitConfirmApplicationActivityV2::class.java)
                    .apply {
                        putExtra(EXTRA_FORM, form)
                        putExtra(EXTRA_REQUEST_LIMIT, requestLimit)
                    }
            )
        }
    }

    /**
     * setupViewModel in onCreate assigns it, and every listener and result callback below relies
     * on that having happened.
     */
    private lateinit var viewModel : ChangeLimitConfirmApplicationViewModel

    private var alternativeOfferDialog: AlternativeOfferDialog? = null
    private var warningAlternativeOfferDialog: WarningAlternativeOfferDialog? = null
    private var financialHardshipDialog: FinancialHardshipDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_application_change_limit_v2)

        setupViewModel()
        // This runs on every onCreate, including recreation, while ViewModelProvider hands back
        // the retained view model.
        viewModel.onContinue(true)
    }

    private fun setupViewModel() {
        // The cast throws if EXTRA_FORM is missing, so the screen must be started through launch
        // or with that extra set.
        val loanApplicationForm = (intent.getParcelableExtra<LoanApplicationForm>(EXTRA_FORM) as LoanApplicationForm)
        val sharedPrefManager = SharedPrefManager.instance
        val requestLimit = intent.getIntExtra(EXTRA_REQUEST_LIMIT, DEFAULT_VALUE)
        val viewModelProvider = ChangeLimitConfirmApplicationVMFactory(
            form = loanApplicationForm,
            sharedPrefManager = sharedPrefManager,
            requestedLimit = requestLimit
        )
        // The factory is used only when no view model exists yet for this activity, and its form
        // and limit are then captured once.
        viewModel = ViewModelProvider(this, viewModelProvider)
            .get(ChangeLimitConfirmApplicationViewModel::class.java)
            .apply {
                // The observer is tied to this activity's lifecycle, so states reach renderUi only
                // while the activity is at least started.
                getChangeLimitConfirmApplicationState().observe(this@ChangeLimitConfirmApplicationActivityV2) {
                    renderUi(it)
                }
            }
    }

    /**
     * Every state other than Loading dismisses the loading dialog, so each result or error ends
     * the spinner.
     */
    private fun handleLoadingState(uiState: ChangeLimitConfirmApplicationState) {
        if (uiState == ChangeLimitConfirmApplicationState.Loading) {
            dialog.startLoadingDialog()
        } else {
            dialog.dismissDialog()
        }
    }

    private fun renderUi(uiState: ChangeLimitConfirmApplicationState) {
        handleLoadingState(uiState)
        // States that lead to another screen or an error finish this activity, while the offer
        // states keep it open for the dialog callbacks.
        when (uiState) {
            is ChangeLimitConfirmApplicationState.Error -> {
                showQuickToast(uiState.error)
                finish()
            }
            is ChangeLimitConfirmApplicationState.LoginToBank -> loginToBank(uiState.loanApplicationForm)
            is ChangeLimitConfirmApplicationState.AlternativeOffer -> alternativeOffer(uiState.message)
            is ChangeLimitConfirmApplicationState.WarningWithAlternativeOffer -> warningWithAlternativeOffer(uiState.message)
            is ChangeLimitConfirmApplicationState.CreditLimitSuccess -> creditLimitSuccess(uiState.message)
            is ChangeLimitConfirmApplicationState.ForApproval -> forApproval(uiState.message)
            is ChangeLimitConfirmApplicationState.RequestRejected -> requestRejected(uiState.message)
            is ChangeLimitConfirmApplicationState.RequestUnavailable -> requestUnavailable(uiState.message)
            is ChangeLimitConfirmApplicationState.RequestSent -> {
                // REQUEST_SENT carries no message, unlike the other confirmation types.
                UpdateCLConfirmationActivity.launch(this, ConfirmationType.REQUEST_SENT)
                finish()
            }
            else -> {
                // Not handled
            }
        }
    }

    /**
     * The current form is handed to the form flow at its bank verification stage before this
     * screen closes.
     */
    private fun loginToBank(loanApplicationForm: LoanApplicationForm) {
        UCLFormsActivity.launch(
            activity = this,
            loanApplicationForm = loanApplicationForm,
            formStage = UCLFormsActivity.FormStage.VERIFY_BANK
        )
        finish()
    }

    private fun alternativeOffer(message: String) {
        // Any earlier offer dialog is dismissed first, and the new one is stored so accepting it
        // or destroying the activity can dismiss it.
        alternativeOfferDialog?.dismiss()
        AlternativeOfferDialog(
            context = this,
            listener = this@ChangeLimitConfirmApplicationActivityV2,
            message = message
        ).also {
            it.show()
            alternativeOfferDialog = it
        }
    }

    private fun warningWithAlternativeOffer(message: String) {
        // The reference is kept so onWarningAlternativeOffer and onDestroy can dismiss this
        // dialog.
        WarningAlternativeOfferDialog(
            context = this,
            listener = this@ChangeLimitConfirmApplicationActivityV2,
            message = message
        ).also {
            it.show()
            warningAlternativeOfferDialog = it
        }
    }

    /**
     * Each result method launches UpdateCLConfirmationActivity with its own ConfirmationType and
     * the state's message, then finishes.
     */
    private fun creditLimitSuccess(message: String) {
        UpdateCLConfirmationActivity.launch(this, ConfirmationType.CREDIT_LIMIT_UPDATED, message)
        finish()
    }

    private fun forApproval(message: String) {
        UpdateCLConfirmationActivity.launch(this, ConfirmationType.FOR_APPROVAL, message)
        finish()
    }

    private fun requestRejected(message: String) {
        UpdateCLConfirmationActivity.launch(this, ConfirmationType.CREDIT_LIMIT_UNSUCCESSFUL, message)
        finish()
    }

    private fun requestUnavailable(message: String) {
        UpdateCLConfirmationActivity.launch(this, ConfirmationType.CREDIT_LIMIT_UNAVAILABLE, message)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK results that have data and one of the four form request codes are read,
        // and all results still reach super.
        if (
                (requestCode == REQUEST_CODE_LOAN_REASON || requestCode == REQUEST_CODE_EXPENSE ||
                        requestCode == REQUEST_CODE_INCOME || requestCode == REQUEST_CODE_EMPLOYMENT) &&
                resultCode == Activity.RESULT_OK && data != null) {
            data.extras?.let {
                // A missing form in the extras is ignored, which leaves the view model's current
                // form unchanged.
                val newLoanApplicationForm = it.getParcelable<LoanApplicationForm>(EXTRA_FORM)
                if (newLoanApplicationForm != null) {
                    Log.d("MINE", "@UCL confirm loanApplication form? $newLoanApplicationForm")
                    viewModel.setLoanApplicationForm(newLoanApplicationForm)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCanRepay() {
        financialHardshipDialog?.dismiss()
    }

    override fun onLikelyNot() {
        financialHardshipDialog?.dismiss()
    }

    override fun onAlternativeOffer() {
        // The view model is told before the dialog is dismissed, so the next state may already be
        // on its way when the dialog closes.
        viewModel.proceedAlternativeOffer()
        alternativeOfferDialog?.dismiss()
    }

    override fun onWarningAlternativeOffer() {
        viewModel.proceedWarningWithAlternativeOffer()
        warningAlternativeOfferDialog?.dismiss()
    }

    /**
     * Dialogs are dismissed before destruction so none keeps a window bound to this finished
     * activity.
     */
    override fun onDestroy() {
        alternativeOfferDialog?.dismiss()
        alternativeOfferDialog = null
        warningAlternativeOfferDialog?.dismiss()
        warningAlternativeOfferDialog = null
        super.onDestroy()
    }

    /**
     * The empty override with no super call swallows the back press, so the screen closes only
     * through finish in a state handler.
     */
    override fun onBackPressed() {
        // Prevent user to go back to previous page
    }
}
