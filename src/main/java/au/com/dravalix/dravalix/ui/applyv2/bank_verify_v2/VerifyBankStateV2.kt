/*
 * States the bank verification screen can be in: loading, idle, an error message, or moving on to
 * bank login with the application form and the chosen institution.
 */
package au.com.dravalix.dravalix.ui.applyv2.bank_verify_v2

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.Institution

sealed class VerifyBankStateV2 {
    data class ProceedToBankLogin(val data: LoanApplicationForm, val institution: Institution) : VerifyBankStateV2()
    /**
     * Variant used when a credit limit update is requested.
     */
    data class ProceedToBankLoginUCL(val data: LoanApplicationForm, val institution: Institution, val updateCreditLimit: Boolean) : VerifyBankStateV2()
    data class Error(val error: String) : VerifyBankStateV2()
    object Loading : VerifyBankStateV2()
    object Default : VerifyBankStateV2()
}
