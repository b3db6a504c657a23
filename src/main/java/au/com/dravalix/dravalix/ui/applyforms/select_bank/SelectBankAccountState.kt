/*
 * Closed set of states for the bank-account selection screen; because the class is sealed, a
 * `when` over it can be exhaustive without an else branch.
 */
package au.com.dravalix.dravalix.ui.applyforms.select_bank

import au.com.dravalix.dravalix.core.model.bank.BankAccount

sealed class SelectBankAccountState {
    object Loading : SelectBankAccountState()
    object Declined : SelectBankAccountState()
    object RequestSent : SelectBankAccountState()
    data class Error(val error: String) : SelectBankAccountState()
    data class Button(val buttonEnabled: Boolean) : SelectBankAccountState()
    data class LaunchConfirmOffer(val applicationId: String) : SelectBankAccountState()
    /**
     * Carries the chosen BankAccount alongside the application id, whereas LaunchConfirmOffer
     * carries the id alone.
     */
    data class ShowDifferentBankAccountDialog(
        val applicationId: String,
        val bankAccount: BankAccount
    ) : SelectBankAccountState()
}
