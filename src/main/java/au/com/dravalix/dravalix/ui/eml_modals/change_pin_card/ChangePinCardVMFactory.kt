/*
 * Creates ChangePinCardViewModel with the ids and managers supplied by ChangePinCardActivity, so
 * ViewModelProvider can build a ViewModel that needs constructor arguments. create ignores
 * modelClass and casts the new ChangePinCardViewModel to T, so this factory serves only that
 * class.
 */
package au.com.dravalix.dravalix.ui.eml_modals.change_pin_card

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager

class ChangePinCardVMFactory(
    private val companyId: Int?,
    private val externalAccountId: String?,
    private val emlManager: EmlManager?,
    private val sharedPrefManager: SharedPrefManager?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return ChangePinCardViewModel(
            companyId,
            externalAccountId,
            emlManager,
            sharedPrefManager
        ) as T
    }
}
