/*
 * Builds LoanReasonViewModelV2 with the preference manager and loan form passed to this factory,
 * because the default provider can only call a no-argument constructor.
 */
package au.com.dravalix.dravalix.ui.onedebt.loan_reason

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class LoanReasonVMFactoryV2(
    private val sharedPrefManager: SharedPrefManager,
    private val loanApplicationForm: LoanApplicationForm,
) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // create ignores modelClass and returns LoanReasonViewModelV2 for any requested class, so
        // the cast is unchecked.
        @Suppress("UNCHECKED_CAST")
        return LoanReasonViewModelV2(sharedPrefManager, loanApplicationForm) as T
    }
}
