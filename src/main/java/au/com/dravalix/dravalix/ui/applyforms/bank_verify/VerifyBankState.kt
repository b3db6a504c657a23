/*
 * Models the bank-verification screen as one of several states: loading, idle, an error message,
 * or a go-ahead to bank login that carries the loan form and the chosen institution.
 */
package au.com.dravalix.dravalix.ui.applyforms.bank_verify

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.Institution

sealed class VerifyBankState {

    object Loading : VerifyBankState()
    object Default : VerifyBankState()
    data class ProceedToBankLogin(val data: LoanApplicationForm, val institution: Institution) :
        VerifyBankState()

    /**
     * This is the login go-ahead for a credit-limit update; the view model only builds it with the
     * flag set to true.
     */
    data class ProceedToBankLoginUCL(
        val data: LoanApplicationForm,
        val institution: Institution, val updateCreditLimit: Boolean
    ) :
        VerifyBankState()

    data class Error(val error: String) : VerifyBankState()
}
