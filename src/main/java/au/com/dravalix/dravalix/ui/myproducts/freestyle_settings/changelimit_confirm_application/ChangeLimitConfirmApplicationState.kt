/*
 * Models the states of a change-limit confirmation screen as a closed set, so a when over them can
 * be checked for exhaustiveness.
 */
package au.com.dravalix.dravalix.ui.myproducts.freestyle_settings.changelimit_confirm_application

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

sealed class ChangeLimitConfirmApplicationState {
    /**
     * Loading and RequestSent carry no data, so each is a single shared object.
     */
    object Loading : ChangeLimitConfirmApplicationState()
    object RequestSent : ChangeLimitConfirmApplicationState()
    data class Error(val error: String) : ChangeLimitConfirmApplicationState()
    /**
     * Only this state carries the loan application form; the states below it hold just a message
     * string.
     */
    data class LoginToBank(val loanApplicationForm: LoanApplicationForm) : ChangeLimitConfirmApplicationState()
    data class AlternativeOffer(val message: String) : ChangeLimitConfirmApplicationState()
    data class WarningWithAlternativeOffer(val message: String) : ChangeLimitConfirmApplicationState()
    data class CreditLimitSuccess(val message: String) : ChangeLimitConfirmApplicationState()
    data class ForApproval(val message: String) : ChangeLimitConfirmApplicationState()
    data class RequestRejected(val message: String) : ChangeLimitConfirmApplicationState()
    data class RequestUnavailable(val message: String) : ChangeLimitConfirmApplicationState()
}
