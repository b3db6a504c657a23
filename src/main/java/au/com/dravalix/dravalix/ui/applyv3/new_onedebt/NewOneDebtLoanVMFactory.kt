/*
 * Lets ViewModelProvider build the flow's view model with a repository and the launching form. It
 * builds NewOneDebtLoanVM whatever class is requested.
 */
package au.com.dravalix.dravalix.ui.applyv3.new_onedebt

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class NewOneDebtLoanVMFactory(
    private val context: Context, private val loanApplicationForm: LoanApplicationForm? = null
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return NewOneDebtLoanVM(NewOneDebtLoanRepo(context), loanApplicationForm) as T
    }
}
