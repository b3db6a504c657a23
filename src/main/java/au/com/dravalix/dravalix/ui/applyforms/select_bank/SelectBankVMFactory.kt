/*
 * Builds a SelectBankViewModel from the optional application form, optional credit-limit flag and
 * the shared-preferences manager given to this factory, passing them through unchanged.
 */
package au.com.dravalix.dravalix.ui.applyforms.select_bank

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class SelectBankVMFactory(
    private val applicationForm: LoanApplicationForm? = null,
    private val updateCreditLimit: Boolean? = null,
    private val sharedPrefManager: SharedPrefManager
) : ViewModelProvider.Factory {
    /**
     * modelClass is never checked, so each call constructs a SelectBankViewModel and casts it to
     * T; callers must request that class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SelectBankViewModel(
            applicationForm,
            updateCreditLimit,
            sharedPrefManager
        ) as T
    }
}
