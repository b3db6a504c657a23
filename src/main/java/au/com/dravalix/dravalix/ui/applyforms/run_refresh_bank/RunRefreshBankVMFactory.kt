package au.com.dravalix.dravalix.ui.applyforms.run_refresh_bank

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

/**
 * Builds the [RunRefreshBankViewModel] of the repeat-loan bank refresh step from the form.
 */
class RunRefreshBankVMFactory(
    private val loanApplicationForm: LoanApplicationForm?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return RunRefreshBankViewModel(loanApplicationForm) as T
    }
}
