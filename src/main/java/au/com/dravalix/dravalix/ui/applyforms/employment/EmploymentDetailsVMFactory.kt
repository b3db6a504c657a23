/*
 * Supplies ViewModelProvider with an EmploymentDetailsViewModel built from the preference manager,
 * the optional form and the two nullable mode flags given at construction.
 */
package au.com.dravalix.dravalix.ui.applyforms.employment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class EmploymentDetailsVMFactory(
    private val sharedPrefManager: SharedPrefManager,
    private val loanApplicationForm: LoanApplicationForm?,
    private val confirmMode: Boolean?,
    private val updateCreditLimit: Boolean?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The arguments are passed in constructor order, and modelClass is never checked. Whatever
        // class is requested, the result is this view model cast unchecked to T.
        return EmploymentDetailsViewModel(
            sharedPrefManager,
            loanApplicationForm,
            confirmMode,
            updateCreditLimit
        ) as T
    }
}
