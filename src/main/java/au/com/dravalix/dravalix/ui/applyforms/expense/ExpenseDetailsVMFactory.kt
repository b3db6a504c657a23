/*
 * Builds the expense details view model, passing the preference manager, optional form,
 * confirm-mode flag and optional credit-limit flag to it unchanged.
 */
package au.com.dravalix.dravalix.ui.applyforms.expense

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class ExpenseDetailsVMFactory(private val sharedPrefManager: SharedPrefManager,
                              private val loanApplicationForm: LoanApplicationForm?,
                              private val confirmMode: Boolean,
                              private val updateCreditLimit: Boolean?) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never read, so every call returns a new ExpenseDetailsViewModel cast to T.
        return ExpenseDetailsViewModel(sharedPrefManager, loanApplicationForm, confirmMode, updateCreditLimit) as T
    }
}
