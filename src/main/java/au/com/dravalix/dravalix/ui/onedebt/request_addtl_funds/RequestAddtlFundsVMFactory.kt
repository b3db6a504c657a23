package au.com.dravalix.dravalix.ui.onedebt.request_addtl_funds

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

/** [RequestAddtlFundsVMFactory]. factory to supply the shared preferences manager and loan application form to the [RequestAddtlFundsVM]. **/
class RequestAddtlFundsVMFactory(
    private val sharedPrefManager: SharedPrefManager,
    private val loanApplicationForm: LoanApplicationForm
) :
    ViewModelProvider.Factory {
    /**
     * This always builds RequestAddtlFundsVM, whatever modelClass asks for. The cast to T is
     * unchecked, so use this factory only for that view model.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RequestAddtlFundsVM(
            sharedPrefManager,
            loanApplicationForm,
        ) as T
    }
}
