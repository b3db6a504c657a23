/*
 * Gives the ViewModel provider a DebtConsolidationDetailsVM built from the stored prefs and the
 * application form, which may be null.
 */
package au.com.dravalix.dravalix.ui.applyforms.debt_consolidation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

/**
 * Builds the [DebtConsolidationDetailsVM] of the debt-consolidation step from the prefs and form.
 */
class DebtConsolidationDetailsVMFactory(
    private val sharedPrefManager: SharedPrefManager,
    private val loanApplicationForm: LoanApplicationForm?
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored. Each call builds a new DebtConsolidationDetailsVM and returns it
     * through an unchecked cast to T.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return DebtConsolidationDetailsVM(sharedPrefManager, loanApplicationForm) as T
    }
}
