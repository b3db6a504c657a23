/*
 * Sealed hierarchy of UI states for requesting additional funds, so a `when` over it must handle
 * each case. Only some states carry loaded data or an error text.
 */
package au.com.dravalix.dravalix.ui.onedebt.request_addtl_funds

import au.com.dravalix.dravalix.core.model.onedebt.DebtConsolidation
import au.com.dravalix.dravalix.core.model.onedebt.OneDebtApplicationResponse

sealed class RequestAddtlFundsStates {
    object Loading : RequestAddtlFundsStates()
    data class OneDebtApplication(val result: OneDebtApplicationResponse) : RequestAddtlFundsStates()
    data class Error(val error: String) : RequestAddtlFundsStates()
    data class Proceed(
        val debtConsolidation: DebtConsolidation,
        val hasRequestFunds: Boolean
    ) : RequestAddtlFundsStates()

    /**
     * Unlike the other states, error is a mutable var and debtConsolidation defaults to null, so a
     * summary can be built from the two amounts alone and given an error later.
     */
    data class TotalSummary(
        val totalRequestedAmount: Double,
        val estimatedRepayments: Double,
        val debtConsolidation: DebtConsolidation? = null,
        var error: String? = null
    ) : RequestAddtlFundsStates()
}
