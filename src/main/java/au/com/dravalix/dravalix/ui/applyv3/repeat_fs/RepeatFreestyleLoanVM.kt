/*
 * Keeps the repeat flow's loan application form across configuration changes; the activity reads
 * it for the start screen and bundles it on every navigation step.
 */
package au.com.dravalix.dravalix.ui.applyv3.repeat_fs

import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.util.Console

class RepeatFreestyleLoanVM(
    repo: RepeatFreestyleLoanRepo,
    loanApplicationForm: LoanApplicationForm?,
) : ViewModel() {
    /**
     * Nullable and reassignable; null when the launching intent carried no form.
     */
    var loanApplicationForm: LoanApplicationForm? = loanApplicationForm
    init {
        Console.log("@NewPersonalLoanVM loanApplicationForm? $loanApplicationForm")
        Console.log("@NewPersonalLoanVM repo.getCustomerId? ${repo.customerId}")
    }
}
