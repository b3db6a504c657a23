/*
 * Lets a ViewModelProvider build AdditionalDetailsViewModel with the shared preferences manager,
 * the loan application form and the confirm and update-credit-limit mode flags.
 */
package au.com.dravalix.dravalix.ui.onedebt.additionaldetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class AdditionalDetailsStateVMFactory(
        private val sharedPrefManager: SharedPrefManager,
        private val loanApplicationForm: LoanApplicationForm,
        private val confirmMode: Boolean,
        private val updateCreditLimitMode: Boolean
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // modelClass is ignored, and the unchecked cast assumes only this ViewModel is requested.
        return AdditionalDetailsViewModel(sharedPrefManager, loanApplicationForm, confirmMode, updateCreditLimitMode) as T
    }

}
