/*
 * Shows the applicant's bank details, filled in from the launching intent, and on Continue passes
 * the "different bank" checkbox to a view model, then reacts to the states it publishes. The view
 * model is built from the intent's application form and the shared preferences instance. Its state
 * LiveData drives a loading dialog and a branch that opens bank verification, bank selection,
 * e-sign or debt-removal screens, or shows declined and reduced-offer dialogs. setupViewModel must
 * run before setupUi, which reads the form from the view model. On recreation the current state is
 * captured so that navigation already done is not repeated.
 */
package au.com.dravalix.dravalix.ui.onedebt.bank_details

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.constant.LoanApplicationType
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.applyexpress.BankDetails
import au.com.dravalix.dravalix.core.widgets.dialog.DeclinedDialog
import au.com.dravalix.dravalix.core.widgets.dialog.ReducedOfferDialog
import au.com.dravalix.dravalix.ui.onedebt.bank_verify_v2.VerifyBankActivityV2
import au.com.dravalix.dravalix.ui.onedebt.confirm_your_offer.ConfirmYourOfferActivity
import au.com.dravalix.dravalix.ui.onedebt.removeadebt.RemoveADebtActivity
import au.com.dravalix.dravalix.ui.onedebt.selectyourbankaccount.SelectBankAccountActivityV2
import kotlinx.android.synthetic.main.activity_run_refresh_bank.*

class RunRefreshBankActivity : BaseActivity(), View.OnClickListener {

    // Assigned in setupViewModel; setupUi and the click handler both depend on it, so nothing may
    // touch it earlier in onCreate.
    private lateinit var viewModel: RunRefreshBankViewModel

    // The state held by a retained view model when the screen is recreated. A screen it launched
    // is not launched again; Loading and dialogs are shown again.
    private var redeliveredState: RunRefreshBankState? = null

    companion object {
        private const val EXTRA_BANK_DETAILS = "extra_bank_details"
        /**
         * Key under which changeCompleted returns the checkbox value to a caller that used
         * launchConfirm.
         */
        private const val EXTRA_USE_DIFFERENT_BANK = "extra_use_different_bank"
        private const val EXTRA_FORM = "extra_application_form"
        private const val TAG = "MINE"

        /**
         * Starts the screen for a result under requestCode; the bank details extra is left out
         * when null, so showBankDetails then fills nothing.
         */
        fun launchConfirm(activity: Activity, loanApplicationForm: LoanApplicationForm, bankDetails: BankDetails?, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, RunRefreshBankActivity::class.java).apply {
                bankDetails?.let { putExtra(EXTRA_BANK_DETAILS, it) }
                putExtra(EXTRA_FORM, loanApplicationForm)
            }, requestCode)
        }

        /**
         * Same extras as launchConfirm but started without a result, so changeCompleted's result
         * goes nowhere.
         */
        fun launch(
                activity: Activity,
                loanApplicationForm: LoanApplicationForm,
                bankDetails: BankDetails?
        ) {
            activity.startActivity(Intent(activity, RunRefreshBankActivity::class.java).apply {
                bankDetails?.let { putExtra(EXTRA_BANK_DETAILS, it) }
                putExtra(EXTRA_FORM, loanApplicationForm)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_run_refresh_bank)
        setupViewModel()
        // A fresh start keeps redeliveredState null, so nothing is skipped. After recreation the
        // retained view model still holds the last state. Reading it here works because LiveData
        // delivers to the observer only once the activity is started, which is after onCreate.
        if (savedInstanceState != null) {
            redeliveredState = viewModel.state.value
        }
        setupUi()
        // May be null when the launcher passed no bank details.
        showBankDetails(intent.getParcelableExtra(EXTRA_BANK_DETAILS))
        track(MMAnalyticsEvents.LoanApplicationBankDetailsConfirmView)
        // Starts timing the continue event that onClick tracks, so that event measures the time
        // spent on this screen.
        time(MMAnalyticsEvents.LoanApplicationBankDetailsConfirmContinue)
    }

    private fun setupUi() {
        btnContinue.setOnClickListener(this)
        // Records the checkbox as it stands at setup, before the user can change it.
        trackWithProperties(
                MMAnalyticsEvents.LoanApplicationBankDetailsUseDifferentBank,
                hashMapOf(
                        "shouldUseDifferentBank" to cbDifferentBank.isChecked.toString()
                )
        )

        // Only REPEAT applications get the confirm wording; other types keep the layout's title
        // and button text.
        if(viewModel.loanApplicationForm.loanApplicationType == LoanApplicationType.REPEAT){
            toolbar2.setTitle(getString(R.string.confirm_your_bank_details))
            btnContinue.setTitle(getString(R.string.confirm))
        }

        toolbar2.setOnBackButtonClick {
            onBackPressed()
        }
    }

    private fun setupViewModel() {
        val sharedPrefMgr = SharedPrefManager.instance
        // Both launch helpers always put the form, so this cast assumes the extra is present.
        val loanApplicationForm = intent.getParcelableExtra<LoanApplicationForm>(EXTRA_FORM) as LoanApplicationForm
        val vmfactory: ViewModelProvider.Factory =
                RunRefreshBankVMFactory(sharedPrefMgr, loanApplicationForm)
        // The provider returns the same view model across recreation; the factory is only used
        // when none exists yet.
        viewModel = ViewModelProvider(this, vmfactory).get(RunRefreshBankViewModel::class.java)
        viewModel.state.observe(this, Observer {
            // Compared by identity with the captured state. Example: after ProceedToESign opened
            // the offer screen and the device rotates, LiveData redelivers that same object, it
            // matches, and the screen is not launched twice. Loading, Error, Declined and other
            // check outcomes still render, so dialogs and toasts come back.
            val alreadyHandled = it === redeliveredState && (it is RunRefreshBankState.ProceedToVerifyBank ||
                it is RunRefreshBankState.ProceedToBankSelection || it is RunRefreshBankState.ProceedToESign ||
                (it is RunRefreshBankState.RunOneDebtChecking && it.data.fullAmountOffered == true))
            // Only the first delivery after recreation is checked; later emissions always render.
            redeliveredState = null
            if (!alreadyHandled) {
                renderUiState(it)
            }
        })
    }

    private fun renderUiState(uiState: RunRefreshBankState) {
        // Runs before the branch, so any non-Loading state dismisses the loading dialog before
        // navigating or showing a dialog.
        handleLoadingState(uiState)
        when (uiState) {
            is RunRefreshBankState.ProceedToVerifyBank -> {
                VerifyBankActivityV2.launch(this, uiState.data)
            }
            is RunRefreshBankState.ProceedToBankSelection -> {
                SelectBankAccountActivityV2.launch(this, uiState.data)
            }
            is RunRefreshBankState.ProceedToESign -> {
                ConfirmYourOfferActivity.launch(this, uiState.data.applicationId)
            }
            is RunRefreshBankState.Declined -> {
                showDeclinedDialog()
            }
            is RunRefreshBankState.Error -> {
                showQuickToast(uiState.error)
            }
            is RunRefreshBankState.RunOneDebtChecking -> {
                // Flags are checked in order and the first that is exactly true wins; null counts
                // as false. For example, fullAmountOffered null with removalOfDebtRequired true
                // opens debt removal. If none are true, only the loading dialog is dismissed.
                when {
                    uiState.data.fullAmountOffered == true -> {
                        //proceed to esign
                        ConfirmYourOfferActivity.launch(
                                this@RunRefreshBankActivity,
                                viewModel.loanApplicationForm.applicationId
                        )
                    }
                    uiState.data.removalOfDebtRequired == true -> {
                        //proceed to remove the debt screen
                        RemoveADebtActivity.launch(
                                this@RunRefreshBankActivity,
                                viewModel.loanApplicationForm.applicationId
                        )
                        // Only this branch finishes the screen; the others leave it on the back
                        // stack.
                        finish()
                    }
                    uiState.data.partialExtraFundsOffered == true -> {
                        //show partial offer dialog and user to esign
                        ReducedOfferDialog(this@RunRefreshBankActivity, onButtonClickCallback = {
                            ConfirmYourOfferActivity.launch(
                                    this@RunRefreshBankActivity,
                                    viewModel.loanApplicationForm.applicationId
                            )
                        }).show()
                    }
                    // Same dialog and e-sign callback as the partial offer branch.
                    uiState.data.debtConsolidationOfferedOnly == true -> {
                        //show reduced offer dialog and user to esign
                        ReducedOfferDialog(this@RunRefreshBankActivity, onButtonClickCallback = {
                            ConfirmYourOfferActivity.launch(
                                    this@RunRefreshBankActivity,
                                    viewModel.loanApplicationForm.applicationId
                            )
                        }).show()
                    }
                    uiState.data.isDeclined == true -> {
                        //show declined dialog and go home
                        DeclinedDialog(this@RunRefreshBankActivity) {
                            gotoHomeAndClearTop()
                        }.show()
                    }
                }
            }
        }
    }

    private fun handleLoadingState(uiState: RunRefreshBankState) {
        // Loading is compared by equality, and every other state dismisses the dialog.
        if (uiState == RunRefreshBankState.Loading) {
            dialog.startLoadingDialog()
        } else {
            dialog.dismissDialog()
        }
    }

    private fun showDeclinedDialog() {
        // The OK button sends the user home with the back stack cleared.
        AlertDialog.Builder(this)
                .setMessage(R.string.sorry_not_really)
                .setPositiveButton(R.string.ok) { _: DialogInterface, _: Int ->
                    gotoHomeAndClearTop()
                }.show()
    }

    private fun showBankDetails(bankDetails: BankDetails?) {
        // Each field is set only when its value is non-null, so missing parts keep the layout's
        // contents.
        if (null != bankDetails) {
            bankDetails.bankStateBranch?.let {
                etBSB.setText(it)
            }
            bankDetails.bankAccountNumber?.let {
                etAccountNumber.setText(it)
            }
            bankDetails.applicationBankName?.let {
                etAccountBankName.setText(it)
            }
        }
    }

    private fun changeCompleted() {
        // RESULT_OK carries the checkbox value back to the caller, then the screen closes.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(EXTRA_USE_DIFFERENT_BANK, cbDifferentBank.isChecked)
        })
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Tracking here ends the timed continue event; the view model decides the next state
            // from the checkbox.
            btnContinue.id -> {
                track(MMAnalyticsEvents.LoanApplicationBankDetailsConfirmContinue)
                viewModel.onContinue(cbDifferentBank.isChecked)
            }
        }
    }
}
