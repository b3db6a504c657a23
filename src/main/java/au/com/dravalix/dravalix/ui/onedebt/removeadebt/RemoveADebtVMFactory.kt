package au.com.dravalix.dravalix.ui.onedebt.removeadebt

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager

class RemoveADebtVMFactory(private val applicationId: String?, private val sharedPrefManager: SharedPrefManager) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Creates the RemoveADebtVM from the applyforms package, not this package's class. The
        // unchecked cast assumes modelClass accepts it.
        return au.com.dravalix.dravalix.ui.applyforms.removeadebt.RemoveADebtVM(applicationId, sharedPrefManager) as T
    }
}
