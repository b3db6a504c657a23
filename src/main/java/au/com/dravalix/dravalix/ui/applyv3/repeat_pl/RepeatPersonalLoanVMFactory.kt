/*
 * Builds the repeat loan view model with a new repo for the given context and the form from the
 * launch intent.
 */
package au.com.dravalix.dravalix.ui.applyv3.repeat_pl

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class RepeatPersonalLoanVMFactory(
    private val context: Context,
    private val loanApplicationForm: LoanApplicationForm? = null
): ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored, so the unchecked cast only holds when RepeatPersonalLoanVM is
        // requested, which is the only class the activity asks for.
        return RepeatPersonalLoanVM(RepeatPersonalLoanRepo(context), loanApplicationForm) as T
    }
}
