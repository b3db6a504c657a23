/*
 * Models each state of the employment details form as one sealed hierarchy, so a `when` over it
 * can cover every case without an else branch. Loading and Error cover progress and failure.
 * InvalidFields marks problem fields, and AutoFillFields pre-fills values and controls visibility.
 * Proceed, ConfirmChange and Exit each carry the LoanApplicationForm onward.
 */
package au.com.dravalix.dravalix.ui.applyforms.employment

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

sealed class EmploymentDetailsState {
    object Loading : EmploymentDetailsState()
    /**
     * Any field left out at construction keeps its default: false for the Boolean flags, null for
     * the Int fields.
     */
    data class InvalidFields(
        val employmentStatus: Boolean? = false,
        val industry: Boolean? = false,
        val tenure: Boolean? = false,
        val companyName: Int? = null,
        val workNumber: Int? = null
    ) : EmploymentDetailsState()

    /**
     * The two visibility flags have no defaults, so every instance must set them.
     */
    data class AutoFillFields(
        val employmentStatus: String? = null,
        val industry: String? = null,
        val tenure: String? = null,
        val companyName: String? = null,
        val workNumber: String? = null,
        val showWorkDetails: Boolean,
        val showWorkPhoneNumber: Boolean
    ) : EmploymentDetailsState()

    data class Error(val error: String) : EmploymentDetailsState()
    data class Proceed(val data: LoanApplicationForm) : EmploymentDetailsState()
    data class ConfirmChange(val data: LoanApplicationForm) : EmploymentDetailsState()
    data class Exit(val data: LoanApplicationForm) : EmploymentDetailsState()
}
