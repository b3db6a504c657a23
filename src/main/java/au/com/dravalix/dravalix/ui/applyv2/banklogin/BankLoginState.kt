/*
 * Sealed set of bank login screen states: loading, an error message, input fields to render,
 * per-field input errors, or a hand-off that carries the loan form on to account selection or MFA
 * login.
 */
package au.com.dravalix.dravalix.ui.applyv2.banklogin

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.BankStatementResponse

sealed class BankLoginState {
    object Loading : BankLoginState()
    data class Error(val error: String) : BankLoginState()
    data class ShowFields(val fieldList: List<BankInputField>) : BankLoginState()
    data class InvalidFields(val errorList: List<InputError>) : BankLoginState()
    data class LaunchSelectAccount(val data: LoanApplicationForm, val updateCreditLimit: Boolean? = null) : BankLoginState()
    /**
     * The credit-limit flag and slug default to null when omitted.
     */
    data class LaunchMFALogin(val form: LoanApplicationForm, val data: BankStatementResponse, val updateCreditLimit: Boolean? = null, val slug: String? = null) : BankLoginState()
}
