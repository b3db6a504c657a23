/*
 * Gives the ViewModel provider a LoanReasonViewModel built from the form and the two mode flags
 * passed in.
 */
package au.com.dravalix.dravalix.ui.applyforms.loanreason

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

/**
 * Builds the [LoanReasonViewModel] from the form and the confirm / credit-limit modes.
 */
class LoanReasonVMFactory(
    private val loanApplicationForm: LoanApplicationForm?,
    private val confirmMode: Boolean,
    private val updateCreditLimit: Boolean
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored. Each call builds a new view model with the same three values.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return LoanReasonViewModel(loanApplicationForm, confirmMode, updateCreditLimit) as T
    }
}
