/*
 * Models each state of the loan-reason flow as one subtype of a sealed class, so a `when` over it
 * can be exhaustive; several states carry the LoanApplicationForm.
 */
package au.com.dravalix.dravalix.ui.onedebt.loan_reason

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.onedebt.DebtConsolidationResponse

sealed class LoanReasonStateV2 {
    data class Error(val message: String? = null) : LoanReasonStateV2()

    data class ShowInsufficientDialog(val title: String?, val message: String?) :
        LoanReasonStateV2()

    data class Proceed(val data: LoanApplicationForm) : LoanReasonStateV2()

    /**
     * An object, since this state carries no data and one shared instance serves every use.
     */
    object Loading : LoanReasonStateV2()

    data class ProceedToEmployment(val response: DebtConsolidationResponse) : LoanReasonStateV2()

    data class ConfirmChange(val data: LoanApplicationForm) : LoanReasonStateV2()

    data class Exit(val data: LoanApplicationForm) : LoanReasonStateV2()
}
