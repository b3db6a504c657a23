package au.com.dravalix.dravalix.ui.myaccount.contactdetails

/**
 * [ContactDetailsState] Handles the state management of the contact details account
 */
sealed class ContactDetailsState {
    object Loading : ContactDetailsState()
    object Default : ContactDetailsState()
    /**
     * Holds the message built by ErrorHelper from the failed request.
     */
    data class Error(val error: String) : ContactDetailsState()
}
