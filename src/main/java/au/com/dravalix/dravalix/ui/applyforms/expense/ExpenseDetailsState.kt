/*
 * Sealed set of states for an expense details screen: a loading marker, per-field validation
 * results, prefilled amounts, five outcomes that each carry the loan application form onward, and
 * an error message.
 */
package au.com.dravalix.dravalix.ui.applyforms.expense

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

sealed class ExpenseDetailsState {
    object Loading : ExpenseDetailsState()
    data class InvalidFields(
        val living: Int? = null,
        val dependants: Int? = null,
        val debt: Int? = null,
        val utilities: Int? = null,
        val transport: Int? = null,
        val others: Int? = null,
        val isTermsAndConditionsError: Boolean? = null
    ) : ExpenseDetailsState()

    /**
     * Prefill amounts are Double rather than the Int used by InvalidFields, and include a rent
     * value that InvalidFields lacks; every field defaults to null.
     */
    data class AutoFillFields(
        val living: Double? = null,
        val dependants: Double? = null,
        val rent: Double? = null,
        val debt: Double? = null,
        val utilities: Double? = null,
        val transport: Double? = null,
        val others: Double? = null
    ) : ExpenseDetailsState()

    /**
     * Proceed, Declined, RunForRepeat, ConfirmChange and Exit differ only by type, so the
     * collector picks the next step from the class it receives.
     */
    data class Proceed(val data: LoanApplicationForm) : ExpenseDetailsState()
    data class Declined(val data: LoanApplicationForm) : ExpenseDetailsState()
    data class RunForRepeat(val data: LoanApplicationForm) : ExpenseDetailsState()
    data class ConfirmChange(val data: LoanApplicationForm) : ExpenseDetailsState()
    data class Exit(val data: LoanApplicationForm) : ExpenseDetailsState()
    data class Error(val error: String) : ExpenseDetailsState()
}
