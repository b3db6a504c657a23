/*
 * Builds the repeat flow's view model with a new repository over the given context and the form
 * taken from the intent.
 */
package au.com.dravalix.dravalix.ui.applyv3.repeat_fs

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class RepeatFreestyleLoanVMFactory(
    private val context: Context,
    private val loanApplicationForm: LoanApplicationForm? = null,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RepeatFreestyleLoanVM(
            RepeatFreestyleLoanRepo(context),
            loanApplicationForm
        ) as T
    }
}
