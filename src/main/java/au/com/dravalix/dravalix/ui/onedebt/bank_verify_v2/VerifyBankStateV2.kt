package au.com.dravalix.dravalix.ui.onedebt.bank_verify_v2

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.Institution

/**
 * Sealed so that a when over these states is exhaustive without an else branch.
 */
sealed class VerifyBankStateV2 {

    /**
     * Idle state, also set once the institution list has loaded.
     */
    object Default : VerifyBankStateV2()

    /**
     * Set while the institution request is in flight.
     */
    object Loading : VerifyBankStateV2()

    /**
     * It will be used to show the Error
     *
     * @param error The error string value
     *
     * @see VerifyBankStateV2
     */
    data class Error(val error: String): VerifyBankStateV2()

    /**
     * It will be used to proceed for Bank Login
     *
     * @param data The [LoanApplicationForm] object
     * @param institution The [Institution] object
     *
     * @see VerifyBankStateV2
     */
    data class ProceedToBankLogin(val data: LoanApplicationForm, val institution: Institution): VerifyBankStateV2()

    /**
     * It will be used to proceed for Bank Login
     *
     * @param data The [LoanApplicationForm] object
     * @param institution The [Institution] object
     * @param updateCreditLimit true if UCL else false
     *
     * @see VerifyBankStateV2
     */
    data class ProceedToBankLoginUCL(val data: LoanApplicationForm, val institution: Institution, val updateCreditLimit: Boolean): VerifyBankStateV2()

}
