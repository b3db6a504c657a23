/*
 * Holds the loan application form that the activity reads to pick its start step and that it
 * copies into every navigation bundle.
 */
package au.com.dravalix.dravalix.ui.applyv3.repeat_pl

import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.util.Console

/**
 * The repo is not kept as a property; only the init block uses it.
 */
class RepeatPersonalLoanVM(repo: RepeatPersonalLoanRepo, loanApplicationForm: LoanApplicationForm?) : ViewModel() {

    // VARIABLES
    var loanApplicationForm: LoanApplicationForm? = loanApplicationForm

    init {
        Console.log("@NewPersonalLoanVM loanApplicationForm? $loanApplicationForm")
        Console.log("@NewPersonalLoanVM repo.getCustomerId? ${repo.getCustomerId()}")
    }


}
