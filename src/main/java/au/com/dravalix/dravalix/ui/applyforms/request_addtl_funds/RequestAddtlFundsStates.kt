/*
 * Defines the closed set of states for the additional-funds request screen: loading, an error
 * message, a proceed result with a consolidation and a requested-funds flag, an application
 * response, and a totals summary.
 */
package au.com.dravalix.dravalix.ui.applyforms.request_addtl_funds

import au.com.dravalix.dravalix.core.model.onedebt.DebtConsolidation
import au.com.dravalix.dravalix.core.model.onedebt.OneDebtApplicationResponse

sealed class RequestAddtlFundsStates {
        object Loading : RequestAddtlFundsStates()

        data class Error(
                val error: String,
        ) : RequestAddtlFundsStates()

        data class Proceed(
                val debtConsolidation: DebtConsolidation,
                val hasRequestFunds: Boolean,
        ) : RequestAddtlFundsStates()

        data class OneDebtApplication(
                val result: OneDebtApplicationResponse,
        ) : RequestAddtlFundsStates()

        /**
         * This is the only state with defaults and a mutable field, so the error can be set after
         * the summary is built.
         */
        data class TotalSummary(
                val totalRequestedAmount: Double,
                val estimatedRepayments: Double,
                val debtConsolidation: DebtConsolidation? = null,
                var error: String? = null,
        ) : RequestAddtlFundsStates()
}
