/*
 * Lists every state the update-credit-limit screen can be in, and each state carries only the data
 * it needs: a loading marker, an error, the default slider values, several result messages, a loan
 * form to confirm and an annual fee quote.
 */
package au.com.dravalix.dravalix.ui.myproducts.freestyle_settings.update_credit_limit

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.response.AnnualFeeResponse

sealed class UpdateCreditLimitV2State {

    object Loading : UpdateCreditLimitV2State()

    /**
     * Either field may be null, and the view model in this document fills only error, using the
     * message taken from the thrown exception.
     */
    data class Error(
        val error: String? = null,
        val errorRes: Int? = null
    ) : UpdateCreditLimitV2State()

    data class DefaultUi(
        val offeredAmount: Int,
        val creditLimitDisplayAmount: String
    ) : UpdateCreditLimitV2State()

    data class ShowOutstandingBalance(
        val message: String
    ) : UpdateCreditLimitV2State()

    data class CreditLimitUpdated(
        val message: String
    ) : UpdateCreditLimitV2State()

    data class CreditLimitUnavailable(
        val message: String
    ) : UpdateCreditLimitV2State()

    data class CreditLimitUnsuccessful(
        val message: String
    ) : UpdateCreditLimitV2State()

    data class LaunchConfirmDetails(
        val data: LoanApplicationForm
    ) : UpdateCreditLimitV2State()

    data class AnnualFee(
        val annualFeeResponse: AnnualFeeResponse
    ) : UpdateCreditLimitV2State()
}
