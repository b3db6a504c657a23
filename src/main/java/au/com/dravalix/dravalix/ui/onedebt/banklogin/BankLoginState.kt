/*
 * Sealed set of UI states for a bank login step, so an exhaustive `when` must handle each: field
 * display, loading, errors, per-field validation failures, and two navigation outcomes that carry
 * the LoanApplicationForm forward.
 */
package au.com.dravalix.dravalix.ui.onedebt.banklogin

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.BankStatementResponse

sealed class BankLoginState {
    data class ShowFields(
        val fieldList: List<BankInputField>
    ) : BankLoginState()

    data class Error(val error: String) : BankLoginState()

    object Loading : BankLoginState()

    data class InvalidFields(
        val errorList: List<InputError>,
    ) : BankLoginState()

    data class LaunchSelectAccount(
        val data: LoanApplicationForm,
        val updateCreditLimit: Boolean? = null
    ) : BankLoginState()

    /**
     * Unlike LaunchSelectAccount, this also carries the BankStatementResponse; updateCreditLimit
     * and slug default to null.
     */
    data class LaunchMFALogin(
        val form: LoanApplicationForm,
        val data: BankStatementResponse,
        val updateCreditLimit: Boolean? = null,
        val slug: String? = null
    ) : BankLoginState()
}
