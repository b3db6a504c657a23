/*
 * Builds the withdraw view model from shared preferences and an optional application id. It casts
 * to T without checking, whatever class is requested.
 */
package au.com.dravalix.dravalix.ui.withdraw

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager

class WithdrawVMFactory(
    private val sharedPrefManager: SharedPrefManager,
    private val applicationId: String? = null
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T =
        WithdrawViewModel(sharedPrefManager, applicationId) as T
}
