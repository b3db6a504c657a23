/*
 * Gives the ViewModel provider an AccountsViewModel over the given SharedPrefManager.
 */
package au.com.dravalix.dravalix.ui.homeV2.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.data.SharedPrefManager

/**
 * Builds the Account tab's [AccountsViewModel] over the stored preferences.
 */
class AccountsVMFactory(private val sharedPrefManager: SharedPrefManager) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored, so the cast to T is unchecked and the warning is suppressed.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return AccountsViewModel(sharedPrefManager) as T
    }
}
