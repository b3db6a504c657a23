/*
 * Defines a closed set of states: loading, per-field validation messages, values to prefill, an
 * error text, and three outcomes that each carry the loan application form.
 */
package au.com.dravalix.dravalix.ui.onedebt.income

import androidx.annotation.StringRes
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

sealed class IncomeDetailsStateV2 {
    object Loading : IncomeDetailsStateV2()
    /**
     * Each non-null field is a string resource id for that field's message, and null leaves the
     * field without one.
     */
    data class InvalidFields(
        @StringRes val payFrequency: Int? = null,
        @StringRes val payRate: Int? = null,
        @StringRes val nextPayDate: Int? = null
    ) : IncomeDetailsStateV2()

    data class AutoFillFields(
        val payFrequency: String? = null,
        val salary: Int? = null,
        val nextPayDate: String? = null,
        val benefits: Int? = null
    ) : IncomeDetailsStateV2()

    /**
     * The three outcome states differ only by type, so a `when` over the state picks the action
     * for the form.
     */
    data class Proceed(val data: LoanApplicationForm) : IncomeDetailsStateV2()
    data class ConfirmChange(val data: LoanApplicationForm) : IncomeDetailsStateV2()
    data class Exit(val data: LoanApplicationForm) : IncomeDetailsStateV2()

    data class Error(val error: String) : IncomeDetailsStateV2()
}
