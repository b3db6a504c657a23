/*
 * Lists the states a bank login screen can be in: loading, error, fields to show or reject, and
 * two next steps that carry the application form forward.
 */
package au.com.dravalix.dravalix.ui.applyforms.bank_login

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.BankStatementResponse

sealed class BankLoginState {
    object Loading : BankLoginState()
    data class Error(val error: String) : BankLoginState()
    data class ShowFields(val fieldList: List<BankInputField>) : BankLoginState()
    data class InvalidFields(val errorList: List<InputError>) : BankLoginState()
    data class LaunchSelectAccount(val data: LoanApplicationForm, val updateCreditLimit: Boolean? = null) : BankLoginState()
    /**
     * Unlike account selection, this step also carries the bank statement response and an optional
     * slug.
     */
    data class LaunchMFALogin(val form: LoanApplicationForm, val data: BankStatementResponse, val updateCreditLimit: Boolean? = null, val slug: String? = null) : BankLoginState()
}
