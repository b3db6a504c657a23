/*
 * States the create-PIN view model emits for the activity to render.
 */
package au.com.dravalix.dravalix.ui.create_pin_card

sealed class CreatePinState {
    data class AddToWallet(val companyId: Int, val externalAccountId: String) : CreatePinState()
    object Loading : CreatePinState()
    object Init : CreatePinState()
    data class Error(val error: String) : CreatePinState()
}
