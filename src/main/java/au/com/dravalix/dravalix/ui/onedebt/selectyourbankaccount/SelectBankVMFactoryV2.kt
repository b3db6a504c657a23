/*
 * Hands ViewModelProvider a SelectBankViewModelV2 built from the loan form and shared-preferences
 * manager given to this factory.
 */
package au.com.dravalix.dravalix.ui.onedebt.selectyourbankaccount

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class SelectBankVMFactoryV2(
    private val applicationForm: LoanApplicationForm,
    private val sharedPrefManager: SharedPrefManager
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never checked, so callers must request SelectBankViewModelV2 or one of its
        // supertypes.
        return SelectBankViewModelV2(applicationForm, sharedPrefManager) as T
    }
}
