/*
 * Hands the same preference manager and loan form to each employment details view model it
 * creates.
 */
package au.com.dravalix.dravalix.ui.onedebt.employment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class ApplicationEmploymentDetailsVMFactoryV2(
    private val sharedPrefManager: SharedPrefManager,
    private val loanApplicationForm : LoanApplicationForm
) : ViewModelProvider.Factory {

    /**
     * modelClass is never read; the new view model is cast to T unchecked, whatever class was
     * asked for.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T =
        ApplicationEmploymentDetailsViewModelV2(
            sharedPrefManager = sharedPrefManager,
            loanApplicationForm = loanApplicationForm
        ) as T
}
