/*
 * Supplies MyAccountViewModel with optional shared preferences and loan summary, which
 * MyAccountActivity passes through ViewModelProvider.
 */
package au.com.dravalix.dravalix.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.LoanSummary

class MyAccountVMFactory(
    private val sharedPrefManager: SharedPrefManager? = null,
    private val loanSummary: LoanSummary? = null,
) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and always builds a MyAccountViewModel, cast unchecked to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MyAccountViewModel(
            sharedPrefManager,
            loanSummary
        ) as T
    }
}
