/*
 * Builds RemoveADebtVM with the given application id and SharedPrefManager, which
 * ViewModelProvider cannot supply itself.
 */
package au.com.dravalix.dravalix.ui.onedebt.removeadebt

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager

class RemoveADebtVMFactory(private val applicationId: String?, private val sharedPrefManager: SharedPrefManager) : ViewModelProvider.Factory {

    /**
     * Ignores modelClass and always returns a new RemoveADebtVM.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The unchecked cast assumes modelClass accepts RemoveADebtVM.
        @Suppress("UNCHECKED_CAST")
        return RemoveADebtVM(applicationId, sharedPrefManager) as T
    }
}
