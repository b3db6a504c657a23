/*
 * The closed set of screen states rendered by EmploymentDetailsActivity. Default and
 * DetailsUpdated carry the selected industry, which may be null.
 */
package au.com.dravalix.dravalix.ui.myaccount.employmentdetails

import au.com.dravalix.dravalix.core.model.LookUp

sealed class EmploymentDetailsState {
    object Loading: EmploymentDetailsState()
    object EditMode: EmploymentDetailsState()
    data class WorkNumber(val shouldShowWorkNumber: Boolean): EmploymentDetailsState()
    data class Error(val error: String): EmploymentDetailsState()
    data class Default(val industry: LookUp? = null): EmploymentDetailsState()
    data class DetailsUpdated(val industry: LookUp? = null): EmploymentDetailsState()
}
