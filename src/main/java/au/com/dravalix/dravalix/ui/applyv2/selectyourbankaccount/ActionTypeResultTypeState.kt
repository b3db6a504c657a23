/*
 * Lists the possible outcomes of this step. Because the class is sealed, a when over it can cover
 * every case without an else branch.
 */
package au.com.dravalix.dravalix.ui.applyv2.selectyourbankaccount

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

sealed class ActionTypeResultTypeState {
    /**
     * The only case without data, so it is one shared object.
     */
    object ForApproval : ActionTypeResultTypeState()

    /**
     * The only case that carries the loan application form instead of a message string.
     */
    data class LoginToBank(val loanApplicationForm: LoanApplicationForm) : ActionTypeResultTypeState()

    data class AlternativeOffer(val message: String) : ActionTypeResultTypeState()

    data class WarningWithAlternativeOffer(val message: String) : ActionTypeResultTypeState()

    data class CreditLimitSuccess(val message: String) : ActionTypeResultTypeState()

    data class RequestRejected(val message: String) : ActionTypeResultTypeState()

    data class RequestUnavailable(val message: String) : ActionTypeResultTypeState()
}
