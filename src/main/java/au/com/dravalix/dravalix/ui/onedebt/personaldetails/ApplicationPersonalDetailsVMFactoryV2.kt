/*
 * Builds ApplicationPersonalDetailsViewModelV2 for a ViewModelProvider, passing the preferences
 * manager, the loan form and the confirm-mode flag straight to its constructor.
 */
package au.com.dravalix.dravalix.ui.onedebt.personaldetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class ApplicationPersonalDetailsVMFactoryV2(private val sharedPrefManager: SharedPrefManager, private val loanApplicationForm: LoanApplicationForm, private val confirmMode: Boolean): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast is unchecked, because this same view model type is returned whatever modelClass
        // is requested.
        return ApplicationPersonalDetailsViewModelV2(sharedPrefManager, loanApplicationForm, confirmMode) as T
    }
}
