/*
 * Lists, as a sealed hierarchy, every state of the bank MFA screen: loading, error text, fields to
 * show, field errors, or launching account selection with the application form.
 */
package au.com.dravalix.dravalix.ui.onedebt.bankmfa

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.mfa.MfaField

sealed class BankMFAState {
    object Loading : BankMFAState()
    data class Error(val error: String) : BankMFAState()
    data class ShowFields(val screenTitle: String?, val fieldList: List<MfaField>) :
        BankMFAState()

    data class InvalidFields(val errorList : List<Int?>) : BankMFAState()
    /**
     * updateCreditLimit defaults to null, so callers may leave it out.
     */
    data class LaunchSelectAccount(val applicationForm: LoanApplicationForm, val updateCreditLimit: Boolean? = null) : BankMFAState()
}
