/*
 * Screen states for the personal details view: loading, editing, showing saved values, showing
 * values just after a save, or an error message. The activity renders each state differently.
 */
package au.com.dravalix.dravalix.ui.myaccount.personaldetails

import au.com.dravalix.dravalix.core.model.LookUp

sealed class PersonalDetailsState {
    object Loading : PersonalDetailsState()
    object EditMode : PersonalDetailsState()
    data class Default(val dependants: LookUp? = null, val maritalstatus: LookUp? = null) : PersonalDetailsState()
    data class DetailsUpdated(val dependants: LookUp? = null, val maritalstatus: LookUp? = null) : PersonalDetailsState()
    data class Error(val error: String) : PersonalDetailsState()
}
