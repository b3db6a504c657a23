/*
 * Closed set of states for the bank-account selection screen. Because the class is sealed, a when
 * over it can cover every case, and the data-class cases carry the values each step needs.
 */
package au.com.dravalix.dravalix.ui.onedebt.selectyourbankaccount

import au.com.dravalix.dravalix.core.model.bank.BankAccount
import au.com.dravalix.dravalix.core.model.onedebt.OneDebtCheckingResponse

sealed class SelectBankAccountStateV2 {
    object Loading : SelectBankAccountStateV2()

    data class Button(val buttonEnabled: Boolean) : SelectBankAccountStateV2()

    object Declined : SelectBankAccountStateV2()

    object RequestSent : SelectBankAccountStateV2()

    data class LaunchConfirmOffer(val applicationId: String) : SelectBankAccountStateV2()

    /**
     * Holds both the application id and the account, so one state is enough to show the dialog.
     */
    data class ShowDifferentBankAccountDialog(
        val applicationId: String,
        val bankAccount: BankAccount
    ) : SelectBankAccountStateV2()

    data class Error(val error: String) : SelectBankAccountStateV2()

    data class RunOneDebtChecking(val data: OneDebtCheckingResponse) : SelectBankAccountStateV2()
}
