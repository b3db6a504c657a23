package au.com.dravalix.dravalix.ui.loanhistory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.data.SharedPrefManager

/**
 * Builds the [LoanHistoryViewModel] with the stored session it reads the customer id from.
 */
class LoanHistoryVMFactory(private val sharedPrefManager: SharedPrefManager) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T =
        LoanHistoryViewModel(sharedPrefManager) as T
}
