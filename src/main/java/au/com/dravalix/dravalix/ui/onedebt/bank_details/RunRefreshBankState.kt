/*
 * Holds every outcome the refresh-bank screen can be shown: Loading while a call is running, a
 * next-step state carrying the application form, the one-debt check response, or an error message.
 * RunRefreshBankViewModel posts these to its state LiveData.
 */
package au.com.dravalix.dravalix.ui.onedebt.bank_details

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.onedebt.OneDebtCheckingResponse

sealed class RunRefreshBankState {
    object Loading : RunRefreshBankState()
    data class ProceedToVerifyBank(val data: LoanApplicationForm) : RunRefreshBankState()
    data class ProceedToBankSelection(val data: LoanApplicationForm) : RunRefreshBankState()
    data class ProceedToESign(val data: LoanApplicationForm) : RunRefreshBankState()
    data class RunOneDebtChecking(val data: OneDebtCheckingResponse) : RunRefreshBankState()
    data class Declined(val data: LoanApplicationForm) : RunRefreshBankState()
    data class Exit(val data: LoanApplicationForm) : RunRefreshBankState()
    data class Error(val error: String) : RunRefreshBankState()


}
