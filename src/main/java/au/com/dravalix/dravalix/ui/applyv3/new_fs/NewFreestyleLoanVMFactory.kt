/*
 * Builds NewFreestyleLoanVM with a new NewFreestyleLoanRepo over the given context and the
 * supplied form. It ignores modelClass and casts the result to T without a check.
 */
package au.com.dravalix.dravalix.ui.applyv3.new_fs

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class NewFreestyleLoanVMFactory(
    private val context: Context,
    private val loanApplicationForm: LoanApplicationForm? = null,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T =
        NewFreestyleLoanVM(
            NewFreestyleLoanRepo(context),
            loanApplicationForm
        ) as T
}
