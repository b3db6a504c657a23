/*
 * Lets ViewModelProvider build ActivateCardViewModel with constructor arguments from the launching
 * intent, which the default factory cannot supply. create ignores modelClass and casts the result
 * unchecked, so it must only be asked for ActivateCardViewModel.
 */
package au.com.dravalix.dravalix.ui.eml_modals.activate_card

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager

class ActivateCardVMFactory(
    private val applicationId: String? = null,
    private val sharedPrefManager: SharedPrefManager,
    private var isGooglePayInstalled: Boolean?,
    private var isGooglePayEnabled: Boolean?,
    private val isFromSettings: Boolean?
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T =
        ActivateCardViewModel(
            applicationId,
            sharedPrefManager,
            isGooglePayInstalled,
            isGooglePayEnabled,
            isFromSettings
        ) as T
}
