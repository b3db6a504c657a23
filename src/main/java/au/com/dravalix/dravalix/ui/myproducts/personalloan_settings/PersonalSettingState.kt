/*
 * States the personal loan settings screen renders. The view model emits them and the activity
 * branches on the subclass.
 */
package au.com.dravalix.dravalix.ui.myproducts.personalloan_settings

sealed class PersonalSettingState {
    data class LaunchPaymentSchedule(
        val applicationId: String,
        val isArrears: Boolean,
        val balanceOwing: String? = null,
        val clearedPayments: String? = null
    ) :
        PersonalSettingState()
    data class LaunchPayment(val applicationId: String) : PersonalSettingState()
    object Loading : PersonalSettingState()

    data class Error(val error: String? = null) : PersonalSettingState()

    data class
    /**
     * Every field may be null, and the activity substitutes a not-available label only for the two
     * repayment fields.
     */
    LoanDetails(
        val loanAmount: String?,
        val approvedDate: String?,
        val status: String?,
        val loanNumber: String?,
        val nextRepayment: String?,
        val finalRepayment: String?
    ) : PersonalSettingState()
}
