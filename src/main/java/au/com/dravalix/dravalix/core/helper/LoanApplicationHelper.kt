/*
 * Resumes an unfinished loan application by opening the screen that matches its stored loan stage.
 * Both entry points first turn the application into a LoanApplicationForm and then switch on
 * loanStage. The refinance flow handles bank verification, bank account selection and e-signing.
 * The one-debt flow handles those stages with its own screens, plus employment, income, expense,
 * debt details and removing a debt. Stages without a branch open nothing.
 */
package au.com.dravalix.dravalix.core.helper

import android.app.Activity
import au.com.dravalix.dravalix.core.constant.LoanStage
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication
import au.com.dravalix.dravalix.ui.applyv2.bank_verify_v2.VerifyBankActivityV2
import au.com.dravalix.dravalix.ui.applyv2.selectyourbankaccount.SelectBankAccountActivityV2
import au.com.dravalix.dravalix.ui.onedebt.confirm_your_offer.ConfirmYourOfferActivity
import au.com.dravalix.dravalix.ui.onedebt.consolidationdetails.DebtConsolidationDetailsActivity
import au.com.dravalix.dravalix.ui.onedebt.employment.ApplicationEmploymentDetailsActivityV2
import au.com.dravalix.dravalix.ui.onedebt.expense.ExpenseActivityV2
import au.com.dravalix.dravalix.ui.onedebt.income.IncomeActivityV2
import au.com.dravalix.dravalix.ui.onedebt.removeadebt.RemoveADebtActivity

object LoanApplicationHelper {


    fun refinanceContinueApplication(activity: Activity, loanApplication: LoanApplication) {
        val loanApplicationForm =  LoanApplicationForm.getInstance(loanApplication)
        when (loanApplicationForm.loanStage) {
            // BANK and BANK_INCOME_CYCLE share the bank verification screen here, while the
            // one-debt flow has no branch for BANK_INCOME_CYCLE and opens nothing for it.
            LoanStage.BANK, LoanStage.BANK_INCOME_CYCLE -> {
                VerifyBankActivityV2.launch(activity, loanApplicationForm)
            }
            LoanStage.BANK_SECTION -> {
                SelectBankAccountActivityV2.launch(activity, loanApplicationForm)
            }
            // The e-sign stages go to offer confirmation with only the application id, not the
            // whole form.
            LoanStage.ESIGN, LoanStage.ESIGN_GENERATE -> {
                val applicationId = loanApplicationForm.applicationId
                // Fully qualified because the one-debt screen of the same name is imported above.
                au.com.dravalix.dravalix.ui.applyv2.confirm_your_offer.ConfirmYourOfferActivity.launch(activity, applicationId)
            }
            else -> {}
        }
    }

    // Continuation of application
    fun oneDebtContinueApplication(
        activity: Activity,
        loanApplication: LoanApplication? = null,
        loanApplicationForm: LoanApplicationForm? = null
    ) {
        // A form passed in takes priority over the application; with neither, applyForm is null
        // and no screen is launched.
        val applyForm = loanApplicationForm
            ?: loanApplication?.let { application -> LoanApplicationForm.getInstance(application) }

        applyForm?.loanStage?.let { loanStage ->
            when (loanStage) {
                LoanStage.BANK -> {
                    // Fully qualified to reach the one-debt screens, since the imported names of
                    // this class belong to the applyv2 screens.
                    au.com.dravalix.dravalix.ui.onedebt.bank_verify_v2.VerifyBankActivityV2.launch(activity, applyForm)
                }
                LoanStage.BANK_SECTION -> {
                    au.com.dravalix.dravalix.ui.onedebt.selectyourbankaccount.SelectBankAccountActivityV2.launch(activity, applyForm)
                }
                LoanStage.ESIGN, LoanStage.ESIGN_GENERATE -> {
                    val applicationId = applyForm.applicationId
                    // Without an application id, the e-sign stages open nothing.
                    if (applicationId != null) {
                        ConfirmYourOfferActivity.launch(activity, applicationId)
                    }
                }
                LoanStage.EMPLOYMENT -> {
                    ApplicationEmploymentDetailsActivityV2.launch(activity, applyForm)
                }
                LoanStage.INCOME -> {
                    IncomeActivityV2.launch(activity, applyForm)
                }
                LoanStage.EXPENSE -> {
                    ExpenseActivityV2.launch(activity, applyForm)
                }
                LoanStage.DEBT_DETAILS -> {
                    DebtConsolidationDetailsActivity.launch(activity, applyForm)
                }
                LoanStage.REMOVE_A_DEBT -> {
                    // Only the id is passed to this screen, not the form.
                    RemoveADebtActivity.launch(activity, applyForm.applicationId)
                }
                else -> {}
            }
        }
    }
}
