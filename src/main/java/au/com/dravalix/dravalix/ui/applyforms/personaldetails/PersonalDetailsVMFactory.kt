package au.com.dravalix.dravalix.ui.applyforms.personaldetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

/**
 * Builds the [PersonalDetailsViewModel] of the personal-details step from the form and mode.
 */
class PersonalDetailsVMFactory(
    private val loanApplicationForm: LoanApplicationForm?,
    private val confirmMode: Boolean
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return PersonalDetailsViewModel(loanApplicationForm, confirmMode) as T
    }
}
