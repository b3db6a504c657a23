/*
 * Builds the calculator view model for the provider. It creates a fresh repository from the given
 * context and passes along the optional application form, which may be null.
 */
package au.com.dravalix.dravalix.ui.applyforms.calculator

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class CalculatorVMFactory(
    private val context: Context,
    private val loanApplicationForm: LoanApplicationForm? = null
) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return (CalculatorViewModel(CalculatorRepo(context), loanApplicationForm)) as T
    }
}
