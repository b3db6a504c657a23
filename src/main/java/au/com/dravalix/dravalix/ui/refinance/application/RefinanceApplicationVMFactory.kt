/*
 * Builds RefinanceApplicationViewModel instances for ViewModelProvider. Each instance gets the
 * shared preferences manager and the optional amount, application form and duration held by the
 * factory.
 */
package au.com.dravalix.dravalix.ui.refinance.application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class RefinanceApplicationVMFactory(
    private val sharedPrefManager: SharedPrefManager,
    private val refinanceAmount: String? = null,
    private val loanApplicationForm: LoanApplicationForm? = null,
    private val loanDuration: Int? = null
) : ViewModelProvider.Factory {

    /**
     * modelClass is not consulted: every call returns a new RefinanceApplicationViewModel cast to
     * T.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return RefinanceApplicationViewModel(
            sharedPrefManager,
            refinanceAmount,
            loanApplicationForm,
            loanDuration
        ) as T
    }
}
