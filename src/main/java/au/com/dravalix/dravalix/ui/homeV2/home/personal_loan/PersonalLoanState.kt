/*
 * Represents the personal loan home card as a closed set of states, each carrying only its own
 * values. Amounts are nullable strings, so they are formatted before a state is built. Because the
 * class is sealed, a `when` over it can be exhaustive.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.personal_loan

import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.model.BalanceOwing
import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication

sealed class PersonalLoanState {

    object Loading : PersonalLoanState()

    /**
     * Unlike the refinance flags below, isThreeDaysPassed is non-nullable and defaults to false.
     */
    data class Default(
        val partnerIcon: String?,
        val isThreeDaysPassed: Boolean = false,
        val loanAmount: String?,
        val balanceOwing: String?
    ) : PersonalLoanState()

    data class SoftArrears(
        val overdueAmount: String?,
        val partnerIcon: String?,
    ) : PersonalLoanState()

    /**
     * The refinance flags are nullable but default to false, so readers must decide how to treat
     * null.
     */
    data class PaymentPlan(
        val overdueAmount: String?,
        val partnerIcon: String?,
        val isEligibleForRefinance: Boolean? = false,
        val isRefinanceInProgress: Boolean? = false
    ) : PersonalLoanState()

    data class Overdue(
        val overdueAmount: String?,
        val partnerIcon: String?,
        val isEligibleForRefinance: Boolean? = false,
        val isRefinanceInProgress: Boolean? = false
    ) : PersonalLoanState()

    /**
     * Holds the whole BalanceOwing model next to an already formatted amount.
     */
    data class ShowBalanceOwingDialog(
        val balanceOwing: BalanceOwing,
        val balanceAmount: String?,
        val productType: ProductType?
    ) : PersonalLoanState()

    /**
     * Only applicationId and inArrears are required, and both amount strings default to null.
     */
    data class LaunchPaymentSchedule(
        val applicationId: String,
        val inArrears: Boolean,
        val balanceOwing: String? = null,
        val clearedPayments: String? = null
    ) : PersonalLoanState()

    data class LaunchMakeAPayment(val applicationId: String) : PersonalLoanState()

    object ShowResendSmsDialog : PersonalLoanState()
    data class RefinanceNextStage(val loanApplication: LoanApplication) : PersonalLoanState()
    data class Error(val error: String) : PersonalLoanState()

    /**
     * showVerificationScreen defaults to true, the opposite of the refinance flags' default.
     */
    data class UnderReview(
        val requestedAmount: String?,
        val duration: String?,
        val loanNumber: String?,
        val requestedProduct: String?,
        val showVerificationScreen: Boolean? = true
    ) : PersonalLoanState()
}
