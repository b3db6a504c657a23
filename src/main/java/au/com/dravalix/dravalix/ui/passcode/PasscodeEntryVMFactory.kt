/*
 * Gives ViewModelProvider a way to build the passcode entry ViewModel with constructor arguments.
 * The factory stores the session type, two managers and three optional values, and hands them
 * unchanged to each ViewModel it creates.
 */
package au.com.dravalix.dravalix.ui.passcode

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.request.ChangePinBody
import au.com.dravalix.dravalix.core.notification.NotificationData

/**
 * The last three parameters default to null, so a factory built without them produces a ViewModel
 * that receives nulls in those positions.
 */
class PasscodeEntryVMFactory(
    private val passcodeSessionType: PasscodeSessionType,
    private val mmeMixpanelManager: MMEMixpanelManager,
    private val sharedPrefManager: SharedPrefManager,
    private val email: String? = null,
    private val changePinBody: ChangePinBody? = null,
    private val notificationData: NotificationData? = null
) :
    ViewModelProvider.Factory {

        /**
         * The requested modelClass is ignored and a PasscodeEntryViewModel is always built; the
         * cast to T is unchecked because of erasure, so a mismatch only fails where the caller
         * uses the result.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            PasscodeEntryViewModel(
                passcodeSessionType,
                mmeMixpanelManager,
                sharedPrefManager,
                email,
                changePinBody,
                notificationData
            ) as T
}
