/*
 * Defines the states the forgot-passcode view model posts to its view: loading, step outcomes, or
 * data handed onward, such as a change-pin body or error text.
 */
package au.com.dravalix.dravalix.ui.forgot

import au.com.dravalix.dravalix.core.model.request.ForgotPasscodeChangePinBody

sealed class ForgotPasswordState {

    object Loading : ForgotPasswordState()

    object Success : ForgotPasswordState()

    object ChangePin: ForgotPasswordState()

    object ConfirmFail: ForgotPasswordState()

    data class ResetPasscodeDisabled(val title: String?, val message: String?): ForgotPasswordState()

    data class ConfirmPin(val confirmPinBody: ForgotPasscodeChangePinBody): ForgotPasswordState()

    data class Error(val error: String):ForgotPasswordState()

}
