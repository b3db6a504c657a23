/*
 * Gives the ViewModel provider a RequestAddtlFundsVM built from the stored prefs and the
 * application form, which may be null.
 */
package au.com.dravalix.dravalix.ui.applyforms.request_addtl_funds

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

/**
 * Builds the [RequestAddtlFundsVM] of the request-additional-funds step from the prefs and form.
 */
class RequestAddtlFundsVMFactory(
    private val sharedPrefManager: SharedPrefManager,
    private val loanApplicationForm: LoanApplicationForm?
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored. The new view model is returned through an unchecked cast to T.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return RequestAddtlFundsVM(sharedPrefManager, loanApplicationForm) as T
    }
}
