/*
 * Models the states a refinance application screen can be in: loading, an error message, a first
 * load with the refinance amount, a step to launch, values to prefill, and which fields fail
 * checks. Because the class is sealed, a `when` over it can be exhaustive, so adding a state makes
 * every such branch handle it. The four step-launch states each carry the same form and duration
 * pair.
 */
package au.com.dravalix.dravalix.ui.refinance.application

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication

sealed class RefinanceApplicationState {

    /**
     * A singleton object, so every Loading value is the same instance and compares equal.
     */
    object Loading : RefinanceApplicationState()
    data class Error(val error: String) : RefinanceApplicationState()
    data class InitialLoad(
        val refinanceAmount: String
    ) : RefinanceApplicationState()
    data class LaunchYourEmployment(
        val loanApplicationForm: LoanApplicationForm,
        val loanDuration: Int,
    ) : RefinanceApplicationState()
    data class LaunchYourIncome(
        val loanApplicationForm: LoanApplicationForm,
        val loanDuration: Int,
    ) : RefinanceApplicationState()
    data class LaunchMonthlyExpenses(
        val loanApplicationForm: LoanApplicationForm,
        val loanDuration: Int,
    ) : RefinanceApplicationState()
    data class LaunchYourBankDetails(
        val loanApplicationForm: LoanApplicationForm,
        val loanDuration: Int,
    ) : RefinanceApplicationState()
    data class LaunchLoanApplicationStage(
        val loanApplication: LoanApplication
    ) : RefinanceApplicationState()

    /**
     * The text fields default to null, but the two visibility flags have no default and must be
     * passed every time.
     */
    data class AutoFillFieldsEmployment(
        val employmentStatus: String? = null,
        val industry: String? = null,
        val tenure: String? = null,
        val companyName: String? = null,
        val workNumber: String? = null,
        val showWorkDetails: Boolean,
        val showWorkPhoneNumber: Boolean,
    ) : RefinanceApplicationState()

    /**
     * The first three fields are nullable Booleans defaulting to false, while companyName and
     * workNumber are nullable Ints defaulting to null.
     */
    data class InvalidFieldsEmployment(
        val employmentStatus: Boolean? = false,
        val industry: Boolean? = false,
        val tenure: Boolean? = false,
        val companyName: Int? = null,
        val workNumber: Int? = null
    ): RefinanceApplicationState()

    data class AutoFillFieldsIncome(
        val payFrequency: String? = null,
        val salary: Int? = null,
        val nextPayDate: String? = null,
        val benefits: Int? = null
    ) : RefinanceApplicationState()

    data class InvalidFieldsIncome(
        val payFrequency: Int? = null,
        val payRate: Int? = null,
        val nextPayDate: Int? = null,
        val govBenefits: Int? = null
    ): RefinanceApplicationState()

    /**
     * One slot per expense category, matching AutoFillFieldsMonthlyExpenses, plus a
     * terms-and-conditions flag with no autofill counterpart.
     */
    data class InvalidFieldsMonthlyExpenses(
        val living: Int? = null,
        val dependants: Int? = null,
        val debt: Int? = null,
        val utilities: Int? = null,
        val transport: Int? = null,
        val others: Int? = null,
        val isTermsAndConditionsError: Boolean? = null,
    ): RefinanceApplicationState()

    data class AutoFillFieldsMonthlyExpenses(
        val living: Int? = null,
        val dependants: Int? = null,
        val debt: Int? = null,
        val utilities: Int? = null,
        val transport: Int? = null,
        val others: Int? = null
    ): RefinanceApplicationState()

    /**
     * The three fields are nullable but have no defaults, so each must be passed explicitly, even
     * as null.
     */
    data class InitialLoadBankDetails(
        val BSB: String?,
        val accountNumber: String?,
        val accountName: String?
    ) : RefinanceApplicationState()
}
