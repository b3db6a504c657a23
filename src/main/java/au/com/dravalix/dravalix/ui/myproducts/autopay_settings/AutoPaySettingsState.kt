/*
 * Lists every state the autopay screen can render. These are loading, loan detail text, an error
 * with an optional message, and two navigation requests that carry an application id.
 */
package au.com.dravalix.dravalix.ui.myproducts.autopay_settings

sealed class AutoPaySettingsState {
    object Loading : AutoPaySettingsState()
    /**
     * Every field may be null. The activity shows a placeholder only for nextRepayment and
     * finalRepayment.
     */
    data class LoanDetails(val loanAmount: String?, val approvedDate: String?, val status: String?, val loanNumber: String?, val nextRepayment: String?, val finalRepayment: String?) : AutoPaySettingsState()
    data class LaunchPayment(val applicationId: String) : AutoPaySettingsState()
    data class Error(val error: String? = null) : AutoPaySettingsState()
    data class LaunchPaymentSchedule(val applicationId: String, val isArrears: Boolean, val balanceOwing: String? = null, val clearedPayments: String? = null) : AutoPaySettingsState()
}
