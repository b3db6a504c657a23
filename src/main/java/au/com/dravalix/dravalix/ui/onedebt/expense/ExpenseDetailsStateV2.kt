/*
 * Defines a closed set of states for expense details, so a `when` over it can be exhaustive: a
 * loading object, per-field validation and prefill payloads, five outcomes carrying the loan form,
 * and a string error.
 */
package au.com.dravalix.dravalix.ui.onedebt.expense

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

sealed class ExpenseDetailsStateV2 {
    object Loading : ExpenseDetailsStateV2()

    /**
     * Each field defaults to null, so a caller sets only the fields that apply; these Int fields
     * have no rent or otherDebtRepayments entry.
     */
    data class InvalidFields(
        val living: Int? = null,
        val dependants: Int? = null,
        val debt: Int? = null,
        val utilities: Int? = null,
        val transport: Int? = null,
        val others: Int? = null,
        val isTermsAndConditionsError: Boolean? = null
    ) : ExpenseDetailsStateV2()

    /**
     * Amounts are Double, unlike InvalidFields, and any category left null is not prefilled.
     */
    data class AutoFillFields(
        val living: Double? = null,
        val dependants: Double? = null,
        val rent: Double? = null,
        val debt: Double? = null,
        val utilities: Double? = null,
        val transport: Double? = null,
        val others: Double? = null,
        val otherDebtRepayments: Double? = null
    ) : ExpenseDetailsStateV2()

    /**
     * Proceed, Declined, RunForRepeat, ConfirmChange and Exit each carry the whole form rather
     * than a diff.
     */
    data class Proceed(val data: LoanApplicationForm) : ExpenseDetailsStateV2()

    data class Declined(val data: LoanApplicationForm) : ExpenseDetailsStateV2()

    data class RunForRepeat(val data: LoanApplicationForm) : ExpenseDetailsStateV2()

    data class ConfirmChange(val data: LoanApplicationForm) : ExpenseDetailsStateV2()

    data class Exit(val data: LoanApplicationForm) : ExpenseDetailsStateV2()

    data class Error(val error: String) : ExpenseDetailsStateV2()
}
