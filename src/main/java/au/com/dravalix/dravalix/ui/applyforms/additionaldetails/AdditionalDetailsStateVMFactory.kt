package au.com.dravalix.dravalix.ui.applyforms.additionaldetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

/**
 * Builds the [AdditionalDetailsViewModel] of the additional-details step from the flow's form.
 */
class AdditionalDetailsStateVMFactory(
    private val loanApplicationForm: LoanApplicationForm?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return AdditionalDetailsViewModel(loanApplicationForm) as T
    }
}
