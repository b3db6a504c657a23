/*
 * ViewModel holding the mutable loan application form that the activity bundles into every
 * navigation step. On creation it logs the form and the repository's customer ID.
 */
package au.com.dravalix.dravalix.ui.applyv3.new_fs

import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.util.Console

class NewFreestyleLoanVM(
    repo: NewFreestyleLoanRepo,
    var loanApplicationForm: LoanApplicationForm?,
) : ViewModel() {

    init {
        Console.log("@NewPersonalLoanVM loanApplicationForm? $loanApplicationForm")
        Console.log("@NewPersonalLoanVM repo.getCustomerId? ${repo.getCustomerId()}")
    }

}
