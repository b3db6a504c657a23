/*
 * States the additional-details view model publishes for the fragment: Loading is a singleton that
 * is checked by equality, while the data classes carry a form to move on with, an error message,
 * or saved answers to preselect.
 */
package au.com.dravalix.dravalix.ui.applyforms.additionaldetails

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

sealed class AdditionalDetailsState {

    data class InvalidFields(val invalidMarital: Int? = null,
                                      val invalidDependants: Int? = null,
                                      val invalidCitizenship: Int? = null) :
        AdditionalDetailsState()

    data class Proceed(val data: LoanApplicationForm) : AdditionalDetailsState()

    data class ConfirmChange(val data: LoanApplicationForm) : AdditionalDetailsState()
    data class Exit(val data: LoanApplicationForm) : AdditionalDetailsState()

    data class Error(val error: String) : AdditionalDetailsState()

    /**
     * Each value is matched by exact item name; null leaves that group unselected.
     */
    data class AutoFillFields(val maritalStatus: String? = null,
                                       val dependants: String? = null,
                                       val citizenship: String? = null) : AdditionalDetailsState()

    object Loading : AdditionalDetailsState()
}
