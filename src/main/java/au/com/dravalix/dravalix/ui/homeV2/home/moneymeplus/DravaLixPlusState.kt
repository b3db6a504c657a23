/*
 * Defines the closed set of states for a card on the home screen, each variant carrying the values
 * it needs as nullable strings, flags, identifiers or domain objects. Being sealed, a `when` over
 * it can be exhaustive, so any new variant must be handled by every consumer.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.moneymeplus

import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.model.BalanceOwing
import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication

sealed class DravaLixPlusState {

    /**
     * Loading and SkeletonLoading are singletons with no data, so consumers tell them apart only
     * by identity.
     */
    object Loading : DravaLixPlusState()

    object SkeletonLoading : DravaLixPlusState()

    data class Default(
        val availableCredit: String?,
        val nextRepayment: String?,
        val balanceOwing: String?,
        val loanNumber: String?
    ) : DravaLixPlusState()

    data class SoftArrears(
        val overdueAmount: String?,
        val missedPaymentDate: String,
        val balanceOwing: String?,
        val loanNumber: String?
    ) : DravaLixPlusState()

    /**
     * Overdue and PayPlan have identical fields and differ only by type. Their refinance flags are
     * nullable and default to false, so test them with `== true`.
     */
    data class Overdue(
        val overdueAmount: String?,
        val status: String?,
        val balanceOwing: String?,
        val loanNumber: String?,
        val isEligibleForRefinance: Boolean? = false,
        val isRefinanceInProgress: Boolean? = false,
        val isRefinanceUnderReview: Boolean? = false
    ) : DravaLixPlusState()

    data class PayPlan(
        val overdueAmount: String?,
        val status: String?,
        val balanceOwing: String?,
        val loanNumber: String?,
        val isEligibleForRefinance: Boolean? = false,
        val isRefinanceInProgress: Boolean? = false,
        val isRefinanceUnderReview: Boolean? = false
    ) : DravaLixPlusState()

    /**
     * Only applicationId is required, and requestedProduct defaults to null.
     */
    data class UnderReview(
        val loanAmount: String?,
        val overYears: String?,
        val applicationId: String,
        val requestedProduct: String? = null
    ) : DravaLixPlusState()

    data class LaunchPurchases(
        val applicationId: String?,
        val isArrears: Boolean?
    ) : DravaLixPlusState()

    data class LaunchMakeAPayment(
        val applicationId: String
    ) : DravaLixPlusState()

    data class Error(val error: String) : DravaLixPlusState()
    data class RefinanceNextStage(val loanApplication: LoanApplication) : DravaLixPlusState()

    /**
     * Pairs a required BalanceOwing model with a nullable amount string and product type.
     */
    data class ShowBalanceOwingDialog(
        val balanceOwing: BalanceOwing,
        val balanceAmount: String?,
        val productType: ProductType?
    ) : DravaLixPlusState()
}
