/*
 * Holds the application form for the new personal loan flow. The activity reads it each time it
 * builds a navigation bundle.
 */
package au.com.dravalix.dravalix.ui.applyv3.new_pl

import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.util.Console

/**
 * The form is mutable and null when the launching intent carried none. The repo is only used in
 * init.
 */
class NewPersonalLoanVM(repo: NewPersonalLoanRepo, var loanApplicationForm: LoanApplicationForm?) : ViewModel() {

    init {
        Console.log("@NewPersonalLoanVM loanApplicationForm? $loanApplicationForm")
        Console.log("@NewPersonalLoanVM repo.getCustomerId? ${repo.getCustomerId()}")
    }

}
