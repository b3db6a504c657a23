/*
 * Closed set of bank MFA screen states, so a when over them can be exhaustive: loading, fields,
 * the hand-off to account selection, an error, or field errors.
 */
package au.com.dravalix.dravalix.ui.applyv2.bankmfa

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.mfa.MfaField

sealed class BankMFAState {
    object Loading : BankMFAState()
    data class ShowFields(val screenTitle: String?, val fieldList: List<MfaField>) : BankMFAState()
    /**
     * updateCreditLimit stays null unless a caller sets it.
     */
    data class LaunchSelectAccount(
        val applicationForm: LoanApplicationForm,
        val updateCreditLimit: Boolean? = null
    ) : BankMFAState()
    data class Error(val error: String) : BankMFAState()
    data class InvalidFields(val errorList: List<Int?>) : BankMFAState()
}
