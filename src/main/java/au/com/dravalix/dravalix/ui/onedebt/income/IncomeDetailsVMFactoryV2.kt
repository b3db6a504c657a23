/*
 * Builds the income details view model from the shared preferences manager and loan application
 * form given here, because the default factory cannot pass constructor arguments.
 */
package au.com.dravalix.dravalix.ui.onedebt.income

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class IncomeDetailsVMFactoryV2(
    private val sharedPrefManager: SharedPrefManager,
    private val loanApplicationForm: LoanApplicationForm,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    public override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The `modelClass` argument is not checked: each call returns a new
        // `IncomeDetailsViewModelV2`, cast to the requested type `T`.
        return IncomeDetailsViewModelV2(
            sharedPrefManager = sharedPrefManager,
            loanApplicationForm = loanApplicationForm
        ) as T
    }
}
