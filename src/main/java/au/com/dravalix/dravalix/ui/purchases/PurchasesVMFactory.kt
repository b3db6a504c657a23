/*
 * Builds PurchasesViewModel from the application id and arrears flag, so ViewModelProvider can
 * create it with constructor arguments.
 */
package au.com.dravalix.dravalix.ui.purchases

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PurchasesVMFactory(
    private val applicationId: String? = null,
    private val isArrears: Boolean? = false
): ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        val viewModel = if (isArrears != null) {
            PurchasesViewModel(applicationId, isArrears)
        } else null
        return viewModel as T
    }
}
