/*
 * Builds RunRefreshBankViewModel with its preference manager and application form, since the view
 * model has no empty constructor for the default factory to use.
 */
package au.com.dravalix.dravalix.ui.onedebt.bank_details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class RunRefreshBankVMFactory(
    private val sharedPrefManager: SharedPrefManager,
    private val loanApplicationForm: LoanApplicationForm
) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {

        // Returns this view model whatever modelClass asks for, so the unchecked cast only holds
        // when RunRefreshBankViewModel is requested.
        return RunRefreshBankViewModel(
            sharedPrefManager,
            loanApplicationForm
        ) as T
    }
}
