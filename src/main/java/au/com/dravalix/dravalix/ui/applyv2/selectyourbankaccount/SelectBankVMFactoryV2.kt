/*
 * Passes the optional loan form, optional credit-limit flag and preferences manager into
 * SelectBankViewModelV2 at construction.
 */
package au.com.dravalix.dravalix.ui.applyv2.selectyourbankaccount

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class SelectBankVMFactoryV2(
    private val applicationForm: LoanApplicationForm? = null,
    private val updateCreditLimit: Boolean? = null,
    private val sharedPrefManager: SharedPrefManager
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Builds a new SelectBankViewModelV2 for any requested modelClass and casts it to T.
        return SelectBankViewModelV2(
            applicationForm,
            updateCreditLimit,
            sharedPrefManager
        ) as T
    }
}
