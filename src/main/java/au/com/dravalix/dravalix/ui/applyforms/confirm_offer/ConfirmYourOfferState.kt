/*
 * Defines the closed set of states for the confirm-your-offer screen. Singleton objects mark
 * loading, skeleton loading, success and dialog dismissal. Data classes carry the values needed to
 * render an e-sign form, open a contract or terms link, show a repayment schedule, change a limit,
 * show an annual fee or report an error. Because the class is sealed, a when over these states can
 * be exhaustive without an else branch.
 */
package au.com.dravalix.dravalix.ui.applyforms.confirm_offer

import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.core.model.applyv2.EsignGenerateResponse
import au.com.dravalix.dravalix.core.model.response.AnnualFeeResponse

sealed class ConfirmYourOfferState {
    object Loading : ConfirmYourOfferState()


    object SkeletonLoading : ConfirmYourOfferState()


    object Success : ConfirmYourOfferState()

    object DismissDialog : ConfirmYourOfferState()


    /**
     * Every field except promoIcon is nullable. The three special-offer fields default to "no
     * offer", so callers without a special offer can leave them out.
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

    data class PLESign(
        val preapprovedOffer: String?, val repaymentsStartsOn: String?, val contractUrl: String?,
        val firstName: String?, val lastName: String?, val dateOfBirth: String?,
        val esignWarningLabel: String?, val durationInYearsLabel: String?,
        val individualRepaymentAmount: String?,
    ) : ConfirmYourOfferState()

    data class LaunchFullContract(
        val contractUrl: String?,
    ) : ConfirmYourOfferState()

    data class ShowPaymentSchedule(
        val individualRepaymentAmount: String?, val firstRepaymentDate: String?,
        val lastRepaymentDate: String?,
    ) : ConfirmYourOfferState()

    /**
     * The limit bounds are required Ints, but the increment may be null.
     */
    data class LaunchChangeLimitDialog(
        val limitMin: Int, val limitMax: Int, val limitIncrement: Int?,
    ) : ConfirmYourOfferState()

    data class LaunchTermsAndConditions(
        val urlLinks: UrlLinks,
    ) : ConfirmYourOfferState()

    data class AnnualFee(val annualFeeResponse: AnnualFeeResponse) : ConfirmYourOfferState()

    /**
     * The error is carried as a plain String rather than an exception.
     */
    data class Error(val error: String) : ConfirmYourOfferState()
}
