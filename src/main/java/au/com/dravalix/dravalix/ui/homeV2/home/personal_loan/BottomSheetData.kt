/*
 * Models the three payload shapes a personal-loan bottom sheet can receive, each holding a loan
 * number and nullable values kept as strings rather than numbers.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.personal_loan

sealed class BottomSheetData {

    /**
     * multipleOverdue defaults to false, while isRefinanceUnderReview is nullable and also
     * defaults to false, so callers may omit it or pass null explicitly.
     */
    data class Arrears(
        val status: String?,
        val loanAmount: String?,
        val balanceOwing: String?,
        val missedPayment: String?,
        val missedPaymentDate: String?,
        val multipleOverdue: Boolean = false,
        val loanNumber: String?,
        val isRefinanceUnderReview: Boolean? = false,
    ) : BottomSheetData()

    data class Review(
        val applicationDate: String?,
        val loanNumber: String?,
    ) : BottomSheetData()

    data class Default(
        val nextRepaymentAmount: String?,
        val nextRepaymentDate: String?,
        val balanceOwing: String?,
        val loanNumber: String?,
        val loanAmount: String?,
        val isThreeDaysPassed: Boolean = false,
    ) : BottomSheetData()
}
