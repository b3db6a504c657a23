/*
 * Lists every outcome the recipient screen renders: dialog control, a toast message, a slider
 * reset, field errors, or a sent payment that carries the confirmation-screen data.
 */
package au.com.dravalix.dravalix.ui.pay_anyone.recipient_details

sealed class RecipientDetailsState {
    object Loading : RecipientDetailsState()
    object StopLoading : RecipientDetailsState()
    object PaymentTransferUnsuccessful : RecipientDetailsState()
    data class Error(val error: String) : RecipientDetailsState()
    data class PaymentSent(val applicationId: String?, val availableCreditLimit: String?) : RecipientDetailsState()
    data class InputError(val error: ErrorFieldText) : RecipientDetailsState()
}
