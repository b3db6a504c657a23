/*
 * Defines the closed set of states a passcode entry screen can be in, so a `when` over them must
 * cover every case. Cases with data are data classes and compare by value, while the three
 * data-free cases are singleton objects.
 */
package au.com.dravalix.dravalix.ui.passcode

import au.com.dravalix.dravalix.core.model.request.ChangePinBody
import au.com.dravalix.dravalix.core.notification.NotificationData

sealed class PasscodeEntryState {
    data class Default(val state: PasscodeSessionType, val name: String? = null) :
        PasscodeEntryState()

    data class Success(
        val state: PasscodeSessionType,
        val notificationData: NotificationData? = null
    ) :
        PasscodeEntryState()

    /**
     * Both fields are nullable and default to null, so an Error can carry a message string, an
     * Int, both or neither.
     */
    data class Error(val error: String? = null, val errorRes: Int? = null) : PasscodeEntryState()
    data class ChangePin(val changePinBody: ChangePinBody) : PasscodeEntryState()
    data class ForgetPassword(val customerId: Int?) : PasscodeEntryState()
    data class ResetPasscodeDisabled(val title: String?, val message: String?) :
        PasscodeEntryState()

    object Loading : PasscodeEntryState()
    object Landing : PasscodeEntryState()
    object ConfirmFail : PasscodeEntryState()
}
