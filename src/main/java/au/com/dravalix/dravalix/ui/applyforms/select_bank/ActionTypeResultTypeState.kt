/*
 * Models the outcomes of an action as a closed set of seven cases: ForApproval carries no data,
 * LoginToBank carries a LoanApplicationForm, and the other five each carry only a message string,
 * so a `when` over them needs no else branch.
 */
package au.com.dravalix.dravalix.ui.applyforms.select_bank

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

sealed class ActionTypeResultTypeState {
    object ForApproval : ActionTypeResultTypeState()
    data class LoginToBank(val loanApplicationForm: LoanApplicationForm) :
        ActionTypeResultTypeState()

    data class AlternativeOffer(val message: String) : ActionTypeResultTypeState()
    data class WarningWithAlternativeOffer(val message: String) : ActionTypeResultTypeState()
    data class CreditLimitSuccess(val message: String) : ActionTypeResultTypeState()
    data class RequestRejected(val message: String) : ActionTypeResultTypeState()
    data class RequestUnavailable(val message: String) : ActionTypeResultTypeState()
}
