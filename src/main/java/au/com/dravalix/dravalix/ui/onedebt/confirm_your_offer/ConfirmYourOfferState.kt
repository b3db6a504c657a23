/*
 * Defines the closed set of states a confirm-offer view can be in, as one sealed hierarchy. Four
 * states are data-free objects for loading, success and dialog dismissal. The rest are data
 * classes that carry the values to display, or the arguments needed to open a contract, schedule,
 * limit dialog or terms link.
 */
package au.com.dravalix.dravalix.ui.onedebt.confirm_your_offer

import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.core.model.applyv2.EsignGenerateResponse
import au.com.dravalix.dravalix.core.model.response.AnnualFeeResponse

/**
 * Because the class is sealed, a `when` over it can be exhaustive without an else branch, so
 * adding a subtype makes every such `when` handle it.
 */
sealed class ConfirmYourOfferState {
    /**
     * Object states are singletons, so repeated emissions of the same object compare equal.
     */
    object Loading : ConfirmYourOfferState()
    object SkeletonLoading : ConfirmYourOfferState()
    object Success : ConfirmYourOfferState()
    object DismissDialog : ConfirmYourOfferState()
    /**
     * Only promoIcon is non-null; hasSpecialOffer is a nullable Boolean defaulting to false, so
     * null must be handled separately from false.
     */
    data class FreestyleEsign(
        val promoIcon: List<EsignGenerateResponse.EsignPromoIcon>,
        val creditLimit: String?,
        val interestFree: String?,
        val interestFreeSubLabel: String?,
        val interestRate: String?,
        val contractUrl: String?,
        val firstName: String?,
        val lastName: String?,
        val dateOfBirth: String?,
        val hasSpecialOffer: Boolean? = false,
        val specialOfferAmount: String? = null,
        val specialOfferImageUrl: String? = null
    ): ConfirmYourOfferState()
    data class PLESign(
        val preapprovedOffer: String?,
        val repaymentsStartsOn: String?,
        val contractUrl: String?,
        val firstName: String?,
        val lastName: String?,
        val dateOfBirth: String?,
        val esignWarningLabel: String?,
        val durationInYearsLabel: String?,
        val individualRepaymentAmount: String?
    ): ConfirmYourOfferState()

    data class LaunchFullContract(val contractUrl: String?): ConfirmYourOfferState()
    data class ShowPaymentSchedule(
        val individualRepaymentAmount: String?,
        val firstRepaymentDate: String?,
        val lastRepaymentDate: String?
    ): ConfirmYourOfferState()
    /**
     * No check here that limitMin is at most limitMax, and limitIncrement may be null.
     */
    data class LaunchChangeLimitDialog(
        val limitMin: Int,
        val limitMax: Int,
        val limitIncrement: Int?
    ): ConfirmYourOfferState()
    data class LaunchTermsAndConditions(
        val urlLinks: UrlLinks
    ): ConfirmYourOfferState()

    data class AnnualFee(val annualFeeResponse: AnnualFeeResponse): ConfirmYourOfferState()
    data class Error(val error: String) : ConfirmYourOfferState()

    /**
     * Every field is a nullable String, so amounts and dates are not parsed or validated here.
     */
    data class OneDebtEsign(
        val preapprovedOffer: String?,
        val consolidatedDebt: String?,
        val extraFunds: String?,
        val loanTerm: String?,
        val individualRepaymentAmount: String?,
        val contractUrl: String?,
        val repaymentsStartsOn: String?,
        val firstName: String?,
        val lastName: String?,
        val dateOfBirth: String?
    ): ConfirmYourOfferState()
}
