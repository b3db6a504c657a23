/*
 * Holds the values for a bottom sheet in one of two shapes, so a `when` over the sealed type can
 * cover every case with no `else` branch.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.freestyleV2

sealed class FreestyleBottomSheetData {
    /**
     * All fields are nullable Strings, so the sheet must handle absent values.
     */
    data class Default(
        val creditLimit: String?,
        val balanceOwing: String?,
        val nextRepaymentAmount: String?,
        val nextRepaymentDate: String?
    ) : FreestyleBottomSheetData()

    /**
     * `multipleOverdue` defaults to false, so callers may omit it. `isRefinanceUnderReview` is a
     * nullable Boolean, so it can be true, false or null.
     */
    data class Arrears(
        val status: String?,
        val balanceOwing: String?,
        val nextRepaymentAmount: String?,
        val nextRepaymentDate: String?,
        val multipleOverdue: Boolean = false,
        val missedPaymentDate: String?,
        val isRefinanceUnderReview: Boolean?
    ) : FreestyleBottomSheetData()
}
