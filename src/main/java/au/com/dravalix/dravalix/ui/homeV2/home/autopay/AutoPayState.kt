/*
 * Defines a closed set of states, each holding only the nullable values its own case needs. A
 * `when` over AutoPayState can therefore name every state with no else branch, and the compiler
 * flags any state it misses.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.autopay

import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.model.BalanceOwing
import au.com.dravalix.dravalix.core.model.VehicleDetails

/**
 * Because the class is sealed, a new state must be declared alongside these, and every exhaustive
 * `when` must then handle it.
 */
sealed class AutoPayState {

    /**
     * A single shared instance with no data, so callers match it with `is` or by identity.
     */
    object SkeletonLoading : AutoPayState()

    data class LaunchWhatsNext(
        val requestedProduct: String?,
    ) : AutoPayState()

    data class ShowBalanceOwingDialog(
        val balanceOwing: BalanceOwing,
        val balanceAmount: String?,
        val productType: ProductType?
    ) : AutoPayState()

    data class ShowBalloonPaymentDialog(
        val balloonPayment: String?,
    ) : AutoPayState()

    /**
     * isArrears defaults to false but stays nullable, so a caller can still pass null explicitly.
     */
    data class ShowViewSchedule(
        val applicationId: String?,
        val isArrears: Boolean? = false,
        val balanceOwing: String? = null,
        val clearedPayments: String? = null,
    ) : AutoPayState()

    data class LaunchMakeAPayment(
        val applicationId: String?
    ) : AutoPayState()

    data class LaunchVehicleDetails(
        val inArrears: Boolean? = false,
        val vehicleDetails: VehicleDetails?
    ) : AutoPayState()

    data class Default(
        val balanceOwing: String?,
        val nextRepayment: String?,
        val financeAmount: String?,
        val balloonPayment: String?,
    ) : AutoPayState()

    /**
     * SoftArrears, Overdue and PaymentPlan carry the same four fields, so only the subclass tells
     * them apart.
     */
    data class SoftArrears(
        val overdueBy: String?,
        val missedPayment: String?,
        val financeAmount: String?,
        val balloonPayment: String?,
    ) : AutoPayState()

    data class Overdue(
        val overdueBy: String?,
        val missedPayment: String?,
        val financeAmount: String?,
        val balloonPayment: String?,
    ) : AutoPayState()

    data class PaymentPlan(
        val overdueBy: String?,
        val missedPayment: String?,
        val financeAmount: String?,
        val balloonPayment: String?,
    ) : AutoPayState()

    /**
     * This is the only state whose applicationId cannot be null.
     */
    data class PendingConfirmation(
        val loanAmount: String?,
        val overYears: String?,
        val applicationId: String,
    ) : AutoPayState()

    /**
     * The message is required and cannot be null.
     */
    data class Error(
        val error: String
    ) : AutoPayState()
}
