/*
 * Builds an IncomeDetailsViewModel by handing it the preferences manager, the optional loan
 * application form, the confirm-mode flag and the credit limit update flag, each passed through as
 * given.
 */
package au.com.dravalix.dravalix.ui.applyforms.income

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class IncomeDetailsVMFactory(
    private val sharedPrefManager: SharedPrefManager,
    private val loanApplicationForm: LoanApplicationForm?,
    private val confirmMode: Boolean,
    private val updateCreditLimit: Boolean? = false
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast is unchecked because modelClass is ignored and an IncomeDetailsViewModel is
        // always returned, so this factory should only be asked for that class.
        return IncomeDetailsViewModel(
            sharedPrefManager = sharedPrefManager,
            loanApplicationForm = loanApplicationForm,
            confirmMode = confirmMode,
            updateCreditLimit = updateCreditLimit
        ) as T
    }
}
