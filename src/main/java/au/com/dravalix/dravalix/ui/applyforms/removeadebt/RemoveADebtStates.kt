/*
 * Defines the closed set of states for the remove-a-debt flow: loading, error, amount validation,
 * repayment estimates, application results and per-field debt errors. Each subclass carries only
 * that case's data. Because the class is sealed, a `when` over it can cover every case without an
 * else branch.
 */
package au.com.dravalix.dravalix.ui.applyforms.removeadebt

import au.com.dravalix.dravalix.core.model.apply.RepaymentEstimates
import au.com.dravalix.dravalix.core.model.onedebt.OneDebtApplicationResponse

/**
 * viewState sealed classes created for remove a debt flow for different use cases,
 * like loading, error and validation.
 */

sealed class RemoveADebtStates {
    /**
     * A single shared instance with no data.
     */
    object Loading : RemoveADebtStates()

    data class Error(val error: String) : RemoveADebtStates()
    data class Proceed(val data: OneDebtApplicationResponse) : RemoveADebtStates()

    /**
     * isMaxError is nullable and defaults to false, so it can hold true, false or null.
     */
    data class InvalidAmount(val error : String, val desc : String, val isMaxError: Boolean? = false) : RemoveADebtStates()

    data class ValidAmount(val isValid: Boolean? = false) : RemoveADebtStates()

    /**
     * totalDebt is null unless a caller passes it.
     */
    data class RepaymentEstimate(val result: RepaymentEstimates,  val totalDebt: Double? = null) : RemoveADebtStates()

    data class OneDebtApplication(val result: OneDebtApplicationResponse) : RemoveADebtStates()
    /**
     * Every field is a var that defaults to null, so errors can be set one at a time. Data-class
     * equality follows the current values.
     */
    data class DebtInvalidFields(
        var debtTypeError: String? = null,
        var descriptionError: String? = null,
        var institutionError: String? = null,
        var balanceOwingError: String? = null,
        var interestRateError: String? = null,
        var monthlyRepaymentError: String? = null
    ) : RemoveADebtStates()
}
