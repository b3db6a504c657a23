/*
 * Models the personal details form's states as a closed hierarchy: per-field validation markers,
 * prefill values, an error message, loading, and two outcomes carrying a LoanApplicationForm.
 */
package au.com.dravalix.dravalix.ui.applyforms.personaldetails

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

sealed class PersonalDetailsState {

    /**
     * All six fields default to null, so a caller sets only the fields it flags.
     */
    data class InvalidFields(val invalidDob: Int? = null, val invalidMarital: Int? = null, val invalidDependants: Int? = null,
                                        val invalidAddress: Int? = null, val invalidResidentialStatus: Int? = null, val invalidCitizenship: Int? = null) : PersonalDetailsState()
    data class AutoFillFields(val dob: String? = null, val maritalStatus: String? = null, val dependants: String? = null, val address: String? = null
    , val residentialSatus: String? = null, val citizenship: String? = null) : PersonalDetailsState()

    data class Error(val error: String)      : PersonalDetailsState()
    data class Proceed(val data: LoanApplicationForm)          : PersonalDetailsState()
    data class ConfirmChange(val data: LoanApplicationForm)    : PersonalDetailsState()

    /**
     * As an object, every Loading value is the same single instance.
     */
    object Loading: PersonalDetailsState()
}
