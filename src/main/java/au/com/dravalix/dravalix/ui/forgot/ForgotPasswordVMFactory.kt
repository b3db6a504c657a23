/*
 * Builds the forgot-passcode view model from the session step, customer id and preferences, plus,
 * for the confirm step, a change-pin body carried over.
 */
package au.com.dravalix.dravalix.ui.forgot

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.request.ForgotPasscodeChangePinBody

class ForgotPasswordVMFactory(private val passcodeSessionType: PasscodeSessionType,
                              private val customerId: Int,
                              private val sharedPrefManager: SharedPrefManager,
                              private val confirmPinBody: ForgotPasscodeChangePinBody? = null): ViewModelProvider.Factory {

    /**
     * Whatever class is requested, the result is a ForgotPasswordViewModel, so the unchecked cast
     * only holds for that type.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ForgotPasswordViewModel(passcodeSessionType, customerId, sharedPrefManager, confirmPinBody) as T
    }

}
