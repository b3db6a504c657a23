/*
 * Builds the form view model with a new repository over the given context, whatever class is
 * requested. It passes through the form and limit it received.
 */
package au.com.dravalix.dravalix.ui.applyv3.ucl

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class UCLFormsVMFactory(
    private val context: Context,
    private val loanApplicationForm: LoanApplicationForm?,
    private val requestedLimit: Int
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return UCLFormsVM(
            UCLRepo(context),
            loanApplicationForm,
            requestedLimit
        ) as T
    }
}
