/*
 * Sealed set of action outcomes. Only LoginToBank carries the loan application form, and
 * ForApproval is a single object with no data.
 */
package au.com.dravalix.dravalix.ui.onedebt.selectyourbankaccount

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

sealed class ActionTypeResultTypeState{
    object ForApproval : ActionTypeResultTypeState()
    data class LoginToBank(
        val loanApplicationForm: LoanApplicationForm
    ) : ActionTypeResultTypeState()

    /**
     * These five cases share the same single-message shape but remain distinct types, so a `when`
     * tells them apart by class, not by message text.
     */
    data class AlternativeOffer(val message: String) : ActionTypeResultTypeState()
    data class WarningWithAlternativeOffer(val message: String) : ActionTypeResultTypeState()
    data class CreditLimitSuccess(val message: String) : ActionTypeResultTypeState()
    data class RequestRejected(val message: String) : ActionTypeResultTypeState()
    data class RequestUnavailable(val message: String) : ActionTypeResultTypeState()
}
