/*
 * Defines the closed set of states for the personal-details step of a loan application: per-field
 * Int markers, string values for filling fields, a form to continue with or to confirm, a loading
 * marker and an error message. Because the class is sealed, a when over it can be exhaustive.
 */
package au.com.dravalix.dravalix.ui.onedebt.personaldetails

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

sealed class ApplicationPersonalDetailsStateV2 {
    /**
     * Every marker defaults to null, so a caller sets only the fields it wants to flag.
     */
    data class InvalidFields(
        val invalidDob: Int? = null,
        val invalidMarital: Int? = null,
        val invalidDependants: Int? = null,
        val invalidAddress: Int? = null,
        val invalidResidentialStatus: Int? = null,
        val invalidCitizenship: Int? = null
    ) : ApplicationPersonalDetailsStateV2()
    data class AutoFillFields(
        val dob: String? = null,
        val maritalStatus: String? = null,
        val dependants: String? = null,
        val address: String? = null,
        val residentialSatus: String? = null,
        val citizenship: String? = null
    ) : ApplicationPersonalDetailsStateV2()
    data class Proceed(val data: LoanApplicationForm) : ApplicationPersonalDetailsStateV2()
    data class ConfirmChange(val data: LoanApplicationForm) : ApplicationPersonalDetailsStateV2()
    object Loading : ApplicationPersonalDetailsStateV2()
    data class Error(val error: String) : ApplicationPersonalDetailsStateV2()
}
