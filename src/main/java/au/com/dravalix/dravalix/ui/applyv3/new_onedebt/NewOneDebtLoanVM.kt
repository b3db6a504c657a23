/*
 * Holds the application form for the flow, so the activity and its fragments share one instance.
 */
package au.com.dravalix.dravalix.ui.applyv3.new_onedebt

import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.request.PersonalDetailsPostBody

class NewOneDebtLoanVM(repo: NewOneDebtLoanRepo, loanApplicationForm: LoanApplicationForm?) :
    ViewModel() {
    var loanApplicationForm: LoanApplicationForm? = null

    /**
     * The stored form and the one that gets defaults are the same object, so the caller's form is
     * changed in place. The default is applied only when personal details are absent, so any
     * existing personal details are left as they are.
     */
    init {
        this.loanApplicationForm = loanApplicationForm

        // If on this flow, set the default application type.
        if (loanApplicationForm != null && loanApplicationForm.personalDetailsPostBody == null) {
            val personalDetailsPostBody = PersonalDetailsPostBody()
            personalDetailsPostBody.applicationTypeId = "87001"

            loanApplicationForm.personalDetailsPostBody = personalDetailsPostBody
        }
    }
}
