/*
 * Supplies CreatePinViewModel with its standalone flag and the two managers. create ignores
 * modelClass, so this factory is only valid when asked for CreatePinViewModel.
 */
package au.com.dravalix.dravalix.ui.create_pin_card

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager

class CreatePinVMFactory(
    private val chain: Boolean,
    private val emlManager: EmlManager,
    private val sharedPrefManager: SharedPrefManager
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return CreatePinViewModel(chain, emlManager, sharedPrefManager) as T
    }
}
