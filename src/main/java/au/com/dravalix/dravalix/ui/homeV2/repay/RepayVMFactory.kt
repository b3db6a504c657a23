package au.com.dravalix.dravalix.ui.homeV2.repay

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.model.LoanSummary

/**
 * Builds the Repay tab's [RepayViewModel] around the loan summary that the home screen loaded.
 */
class RepayVMFactory(private val loanSummary: LoanSummary) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return RepayViewModel(loanSummary) as T
    }
}
