/*
 * Screen states for the bank-refresh step: a loading flag, an error message, and outcomes that
 * each carry the application form to the next screen.
 */
package au.com.dravalix.dravalix.ui.applyforms.run_refresh_bank

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

sealed class RunRefreshBankState {
    object Loading: RunRefreshBankState()
    data class Error(val error: String): RunRefreshBankState()

    /**
     * Each outcome passes the same form object that the view model updated.
     */
    data class Declined(val data: LoanApplicationForm): RunRefreshBankState()
    data class Exit(val data: LoanApplicationForm): RunRefreshBankState()
    data class ProceedToESign(val data: LoanApplicationForm): RunRefreshBankState()
    data class ProceedToVerifyBank(val data: LoanApplicationForm): RunRefreshBankState()
    data class ProceedToBankSelection(val data: LoanApplicationForm): RunRefreshBankState()
}
