/*
 * Lists the states ActivateCardActivity renders: two plain screens as objects and three cases
 * carrying a URL, a settings flag or a message.
 */
package au.com.dravalix.dravalix.ui.eml_modals.activate_card

sealed class ActivateCardState {
    object Loading : ActivateCardState()
    object DefaultUi : ActivateCardState()
    data class LaunchFreestyleContractWV(val contractUrl: String?) : ActivateCardState()
    data class CloseActivity(val isFromSettings: Boolean?) : ActivateCardState()
    data class Error(val error: String) : ActivateCardState()
}
