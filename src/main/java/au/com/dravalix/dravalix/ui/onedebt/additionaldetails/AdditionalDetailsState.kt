/*
 * Lists what the additional-details screen can be told to show: field errors, auto-filled answers,
 * loading, an error message, or a LoanApplicationForm to proceed, confirm or exit with.
 */
package au.com.dravalix.dravalix.ui.onedebt.additionaldetails

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

sealed class AdditionalDetailsState {
    /**
     * A field left null is one that was not flagged invalid.
     */
    data class InvalidFields(val invalidMarital: Int? = null, val invalidDependants: Int? = null, val invalidCitizenship: Int? = null) : AdditionalDetailsState()
    data class Proceed(val data: LoanApplicationForm) : AdditionalDetailsState()
    data class ConfirmChange(val data: LoanApplicationForm) : AdditionalDetailsState()
    data class Exit(val data: LoanApplicationForm) : AdditionalDetailsState()
    data class AutoFillFields(val maritalStatus: String? = null, val dependants: String? = null, val citizenship: String? = null) : AdditionalDetailsState()
    object Loading : AdditionalDetailsState()
    data class Error(val error: String): AdditionalDetailsState()
}
