/*
 * Supplies the ViewModelProvider with a DebtConsolidationDetailsVM built from the given
 * SharedPrefManager and LoanApplicationForm.
 */
package au.com.dravalix.dravalix.ui.onedebt.consolidationdetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class DebtConsolidationDetailsVMFactory(
    private val sharedPrefManager: SharedPrefManager, private val loanApplicationForm: LoanApplicationForm
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored, and the new ViewModel is cast unchecked to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DebtConsolidationDetailsVM(sharedPrefManager, loanApplicationForm) as T
}
