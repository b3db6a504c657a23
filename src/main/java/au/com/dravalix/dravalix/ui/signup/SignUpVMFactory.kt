/*
 * Builds SignUpViewModel from a SignupBody, which may be null, an analytics manager and
 * SharedPrefManager, so ViewModelProvider can create it with constructor arguments.
 */
package au.com.dravalix.dravalix.ui.signup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.request.SignupBody

class SignUpVMFactory(
    private val signUpBody: SignupBody? = null,
    private val mmeMixpanelManager: MMEMixpanelManager? = null,
    private val sharedPrefManager: SharedPrefManager
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // modelClass is not consulted: every call returns a SignUpViewModel built from the three
        // constructor values, unchecked-cast to T.
        return SignUpViewModel(signUpBody, mmeMixpanelManager, sharedPrefManager) as T
    }
}
