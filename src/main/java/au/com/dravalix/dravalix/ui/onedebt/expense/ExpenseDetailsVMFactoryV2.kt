/*
 * Gives a ViewModelProvider an ExpenseDetailsViewModelV2 built from the shared-preferences manager
 * and loan form stored here.
 */
package au.com.dravalix.dravalix.ui.onedebt.expense

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class ExpenseDetailsVMFactoryV2(
    private val sharedPrefManager: SharedPrefManager,
    private val loanApplicationForm: LoanApplicationForm
) : ViewModelProvider.Factory {
    /**
     * modelClass is never checked; each call makes a new view model from the same two arguments.
     */
    override fun <T: ViewModel> create(modelClass: Class<T>): T = ExpenseDetailsViewModelV2(sharedPrefManager, loanApplicationForm) as T
}
