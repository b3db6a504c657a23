/*
 * Keeps the form and requested limit alive across configuration changes for the activity. Both
 * properties are mutable, and the init block only logs values.
 */
package au.com.dravalix.dravalix.ui.applyv3.ucl

import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.util.Console

class UCLFormsVM(
    repo: UCLRepo,
    var loanApplicationForm: LoanApplicationForm?,
    var requestLimit: Int
) : ViewModel() {

    init {
        Console.log("@NewPersonalLoanVM loanApplicationForm? $loanApplicationForm")
        Console.log("@NewPersonalLoanVM repo.getCustomerId? ${repo.getCustomerId()}")
    }
}
