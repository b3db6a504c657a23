/*
 * Builds the flow's view model, creating a repository from the given context and passing on the
 * form taken from the launching intent.
 */
package au.com.dravalix.dravalix.ui.applyv3.new_pl

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class NewPersonalLoanVMFactory(private val context: Context, private val loanApplicationForm: LoanApplicationForm? = null) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Returns a NewPersonalLoanVM whatever modelClass asks for; the unchecked cast matches the
        // activity's request for NewPersonalLoanVM::class.java.
        return NewPersonalLoanVM(NewPersonalLoanRepo(context), loanApplicationForm) as T
    }
}
