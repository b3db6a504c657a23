/*
 * Closed set of states for the bank-account selection screen, each carrying only the data it
 * needs, such as an application id or a button-enabled flag.
 */
package au.com.dravalix.dravalix.ui.applyv2.selectyourbankaccount

import au.com.dravalix.dravalix.core.model.bank.BankAccount

sealed class SelectBankAccountStateV2 {

    object Loading : SelectBankAccountStateV2()
    data class LaunchConfirmOffer(val applicationId: String) : SelectBankAccountStateV2()
    data class Button(val buttonEnabled: Boolean) : SelectBankAccountStateV2()
    data class Error(val error: String) : SelectBankAccountStateV2()
    object RequestSent : SelectBankAccountStateV2()
    object Declined : SelectBankAccountStateV2()
    /**
     * Pairs the application id with the BankAccount to show.
     */
    data class ShowDifferentBankAccountDialog(
        val applicationId: String,
        val bankAccount: BankAccount
    ) : SelectBankAccountStateV2()
}
