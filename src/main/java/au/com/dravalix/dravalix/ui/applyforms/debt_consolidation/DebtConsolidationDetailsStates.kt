/*
 * Closed set of states for debt consolidation details: loading, an error message, an application
 * response, a consolidation to proceed with, an amount error, or per-field debt errors.
 */
package au.com.dravalix.dravalix.ui.applyforms.debt_consolidation

import au.com.dravalix.dravalix.core.model.onedebt.DebtConsolidation
import au.com.dravalix.dravalix.core.model.onedebt.OneDebtApplicationResponse

sealed class DebtConsolidationDetailsStates {

    object Loading : DebtConsolidationDetailsStates()

    data class Error(val error: String) :
        DebtConsolidationDetailsStates()

    data class OneDebtApplication(val result: OneDebtApplicationResponse) :
        DebtConsolidationDetailsStates()


    data class Proceed(val data: DebtConsolidation) :
        DebtConsolidationDetailsStates()

    /**
     * isMaxError is nullable but defaults to false, so a reader must handle null apart from false.
     */
    data class InvalidAmount(val error: String, val desc: String, val isMaxError: Boolean? = false) :
        DebtConsolidationDetailsStates()

    /**
     * Every field defaults to null and is a var, so an instance can be built with only some errors
     * set and changed afterwards.
     */
    data class DebtInvalidFiels(
        var debtTypeError: String? = null,
        var descriptionError: String? = null,
        var institutionError: String? = null,
        var balanceOwingError: String? = null,
        var interestRateError: String? = null,
        var monthlyRepaymentError: String? = null,
    ) :
        DebtConsolidationDetailsStates()

}
