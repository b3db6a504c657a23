/*
 * Lists every state the loan reason flow can report, as one sealed set so a `when` over it can
 * cover all cases; some carry the application form, offers, dialog text or an error message.
 */
package au.com.dravalix.dravalix.ui.applyforms.loanreason

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.productanddoffers.ProductAndOffers

sealed class LoanReasonState {
    object ShowDebtConsolidationOffer : LoanReasonState()
    data class Exit(val data: LoanApplicationForm) : LoanReasonState()
    data class LoadData(val productsAndOffers: ProductAndOffers): LoanReasonState()
    data class ConfirmChange(val data: LoanApplicationForm) : LoanReasonState()
    data class ProceedToEmployment(val data: LoanApplicationForm) : LoanReasonState()
    data class Proceed(val data: LoanApplicationForm) : LoanReasonState()
    /**
     * Title and message may each be null.
     */
    data class ShowInsufficientDialog(val title: String?, val message: String?) : LoanReasonState()
    /**
     * Message defaults to null, so `Error()` needs no text.
     */
    data class Error(val message: String? = null) : LoanReasonState()
    object Loading : LoanReasonState()
}
