package au.com.dravalix.dravalix.ui.applyforms.income

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

/**
 *  State of the income details form
 */
sealed class IncomeDetailsState {
    // Loading the page
    object Loading : IncomeDetailsState()

    // Invalid fields to be filled
    data class InvalidFields(
        val payFrequency: Int? = null,
        val payRate: Int? = null,
        val nextPayDate: Int? = null,
    ) : IncomeDetailsState()

    // Auto fill fields with the given values
    data class AutoFillFields(
        val payFrequency: String? = null,
        val salary: Int? = null,
        val nextPayDate: String? = null,
        val benefits: Int? = null,
    ) : IncomeDetailsState()

    // Proceed with the application form data
    data class Proceed(val data: LoanApplicationForm) : IncomeDetailsState()

    // Ask to confirm the change in pay details
    data class ConfirmChange(val data: LoanApplicationForm) : IncomeDetailsState()

    // Exit with the application form data
    data class Exit(val data: LoanApplicationForm) : IncomeDetailsState()

    // Error message
    data class Error(val error: String) : IncomeDetailsState()
}
