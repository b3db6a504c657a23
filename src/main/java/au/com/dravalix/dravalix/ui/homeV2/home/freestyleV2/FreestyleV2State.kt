/*
 * Defines the closed set of states for a screen. States that need no data are singleton objects.
 * The other states are data classes that carry display values or the ids needed to open a
 * follow-up screen. Because the class is sealed, a `when` over it without an else branch must name
 * every subtype, so adding one breaks each such `when` until it is handled. Most fields are
 * nullable, so consumers must handle missing values.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.freestyleV2

import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.model.BalanceOwing
import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication

sealed class FreestyleV2State {
    object Loading : FreestyleV2State()

    object SkeletonLoading : FreestyleV2State()

    object LoadHome : FreestyleV2State()

    object QueueClick : FreestyleV2State()

    object ShowAddToWalletButton: FreestyleV2State()

    object ShowChangeCardPinButton: FreestyleV2State()

    object HideEmlButton: FreestyleV2State()

    object ShowResendSmsDialog : FreestyleV2State()

    data class InReview(
        val requestedProduct: String?,
        val applicationId: String?
    ) : FreestyleV2State()

    data class Pending(
        val applicationId: String?
    ) : FreestyleV2State()

    /**
     * Unlike most states, the message here is non-null.
     */
    data class Error(
        val error: String
    ) : FreestyleV2State()

    /**
     * Card number and status default to null, so `Default(limit)` alone leaves both unset.
     */
    data class Default(
        val availableCreditLimit: String?,
        val cardNumber: String? = null,
        val cardStatus: String? = null
    ) : FreestyleV2State()

    /**
     * The refinance flags are nullable but default to false, so null appears only when a caller
     * passes it; test them with `== true`.
     */
    data class Arrears(
        val overdue: String?,
        val isEligibleForRefinance: Boolean? = false,
        val isRefinanceInProgress:Boolean? = false,
        val isRefinanceUnderReview:Boolean? = false
    ) : FreestyleV2State()

    /**
     * Same fields as Arrears but a distinct type, so a `when` tells the two apart by type, not by
     * content.
     */
    data class PayPlan(
        val overdue: String?,
        val isEligibleForRefinance: Boolean? = false,
        val isRefinanceInProgress:Boolean? = false,
        val isRefinanceUnderReview:Boolean? = false
    ) : FreestyleV2State()

    data class SoftArrears(
        val overdue: String?
    ) : FreestyleV2State()

    /**
     * The balance object is required while its amount string may be null.
     */
    data class ShowBalanceOwingDialog(
        val balanceOwing: BalanceOwing,
        val balanceAmount: String?,
        val productType: ProductType?
    ) : FreestyleV2State()

    data class ShowCardDetails(
        val companyId: Int?,
        val externalAccountId: String?
    ) : FreestyleV2State()

    data class LaunchTransactionActivity(
        val applicationId: String?,
        val balanceOwing: String?,
        val clearedPayments: String?
    ) : FreestyleV2State()

    data class LaunchWithdrawActivity(
        val applicationId: String?
    ) : FreestyleV2State()

    data class LaunchMakeAPayment(
        val applicationId: String?
    ) : FreestyleV2State()

    data class LaunchPayAnyoneActivity(
        val applicationId: String?,
        val availableCreditLimit: String?
    ) : FreestyleV2State()

    /**
     * Omitted Google Pay flags default to false.
     */
    data class LaunchActivateCardActivity(
        val applicationId: String?,
        val isGooglePayInstalled: Boolean = false,
        val isGooglePayEnabled: Boolean = false
    ) : FreestyleV2State()

    data class LaunchAddToWalletActivity(
        val companyId: Int?,
        val externalAccountId: String?,
        val isGooglePayInstalled: Boolean = false,
        val isGooglePayEnabled: Boolean = false
    ) : FreestyleV2State()

    data class LaunchChangePinCardActivity(
        val companyId: Int?,
        val externalAccountId: String?
    ) : FreestyleV2State()

    /**
     * Defaulted flags sit before required parameters, so a call that omits them must pass
     * companyId and externalAccountId by name.
     */
    data class ShowFreestyleOnBoarding(
        val interestDisplay: String?,
        val isGooglePayInstalled: Boolean = false,
        val isGooglePayEnabled: Boolean = false,
        val companyId: Int?,
        val externalAccountId: String?
    ) : FreestyleV2State()

    data class RefinanceNextStage(
        val loanApplication: LoanApplication?
    ):FreestyleV2State()
}
