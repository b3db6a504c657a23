/*
 * Defines the states ChangePinCardViewModel emits and ChangePinCardActivity renders; Error carries
 * a message.
 */
package au.com.dravalix.dravalix.ui.eml_modals.change_pin_card

sealed class ChangePinCardState {
    object DefaultUi : ChangePinCardState()
    object Loading : ChangePinCardState()
    object Close : ChangePinCardState()
    data class Error(val error: String) : ChangePinCardState()
}
