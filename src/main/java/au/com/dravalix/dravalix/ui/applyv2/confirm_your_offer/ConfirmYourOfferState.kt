/*
 * Models every state and one-off request of the confirm-your-offer flow as a sealed hierarchy:
 * loading styles, success, dialog dismissal, fee and e-sign offer data, requests to show a
 * contract, schedule, limit dialog or terms, and errors. Because the class is sealed, a when over
 * it can cover every case without an else branch. Objects carry no data, while data classes
 * compare by their fields.
 */
package au.com.dravalix.dravalix.ui.applyv2.confirm_your_offer

import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.core.model.applyv2.EsignGenerateResponse
import au.com.dravalix.dravalix.core.model.response.AnnualFeeResponse

sealed class ConfirmYourOfferState {
    object Loading : ConfirmYourOfferState()

    object SkeletonLoading : ConfirmYourOfferState()

    object Success : ConfirmYourOfferState()

    object DismissDialog : ConfirmYourOfferState()

    data class AnnualFee(
        val annualFeeResponse: AnnualFeeResponse,
    ) : ConfirmYourOfferState()

    /**
     * Every field is nullable, so a consumer must handle a missing value for each label
     * independently.
     */
    data class PLESign(
        val preapprovedOffer: String?,
        val repaymentsStartsOn: String?,
        val contractUrl: String?,
        val firstName: String?,
        val lastName: String?,
        val dateOfBirth: String?,
        val esignWarningLabel: String?,
        val durationInYearsLabel: String?,
        val individualRepaymentAmount: String?,
    ) : ConfirmYourOfferState()

    /**
     * hasSpecialOffer is nullable yet defaults to false, so callers that omit it get false but may
     * still pass null explicitly.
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
        val specialOfferImageUrl: String? = null,
    ) : ConfirmYourOfferState()

    data class LaunchFullContract(
        val contractUrl: String?,
    ) : ConfirmYourOfferState()

    data class ShowPaymentSchedule(
        val individualRepaymentAmount: String?,
        val firstRepaymentDate: String?,
        val lastRepaymentDate: String?,
    ) : ConfirmYourOfferState()

    /**
     * limitMin and limitMax are required while limitIncrement may be null.
     */
    data class LaunchChangeLimitDialog(
        val limitMin: Int,
        val limitMax: Int,
        val limitIncrement: Int?,
    ) : ConfirmYourOfferState()

    data class LaunchTermsAndConditions(
        val urlLinks: UrlLinks,
    ) : ConfirmYourOfferState()

    /**
     * Unlike most fields in this hierarchy, the message is a non-null String.
     */
    data class Error(
        val error: String,
    ) : ConfirmYourOfferState()
}
