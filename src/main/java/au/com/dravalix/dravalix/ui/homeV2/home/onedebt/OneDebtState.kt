/*
 * Models each state of OneDebtState as a sealed hierarchy, so a `when` over it can be exhaustive
 * without an else branch. Loading and ShowResendSmsDialog are singleton objects with no data; the
 * rest are data classes, so equality and copy go by their fields.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.onedebt

import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.model.BalanceOwing

sealed class OneDebtState {

    object Loading : OneDebtState()

    data class Error(val error: String) : OneDebtState()

    /**
     * isThreeDaysPassed is a nullable Boolean that defaults to false, so readers must handle null
     * apart from false.
     */
    data class Default(
        val loanAmount: String?,
        val nextRepayment: String?,
        val balanceOwing: String?,
        val loanNumber: String?,
        val isThreeDaysPassed: Boolean? = false
    ) : OneDebtState()

    data class SoftArrears(
        val overdue: String?,
        val missedRepayment: String?,
        val balanceOwing: String?,
        val loanNumber: String?
    ) : OneDebtState()

    data class Arrears(
        val overdue: String?,
        val status: String?,
        val balanceOwing: String?,
        val loanNumber: String?
    ) : OneDebtState()

    data class PayPlan(
        val overdue: String?,
        val balanceOwing: String?,
        val loanNumber: String?
    ) : OneDebtState()

    data class UnderReview(
        val requestedAmount: String?,
        val duration: String?,
        val loanNumber: String?
    ) : OneDebtState()

    /**
     * Only applicationId is required; the other fields have defaults, so a caller can build this
     * with just an id.
     */
    data class LaunchPaymentSchedule(
        val applicationId: String,
        val isArrears: Boolean = false,
        val balanceOwing: String? = null,
        val clearedPayments: String? = null
    ) : OneDebtState()

    data class LaunchMakeAPayment(val applicationId: String) : OneDebtState()

    /**
     * Unlike the other variants, this carries a BalanceOwing model rather than only String fields.
     */
    data class ShowBalanceOwingDialog(
        val balanceOwing: BalanceOwing,
        val balanceAmount: String?,
        val productType: ProductType?
    ) : OneDebtState()

    object ShowResendSmsDialog : OneDebtState()
}
