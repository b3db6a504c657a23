/*
 * Supplies PersonalLoanViewModel instances built from three optional constructor values: a loan,
 * an operation-hours flag and a refinance loan.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.personal_loan

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.model.LoanInfo

class PersonalLoanVMFactory(
    private val loanInfo: LoanInfo? = null,
    private val isOperationHours: Boolean? = null,
    private val refinanceLoan: LoanInfo? = null,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never checked, so every request returns this ViewModel, cast unchecked to
        // T.
        return PersonalLoanViewModel(loanInfo, isOperationHours, refinanceLoan) as T
    }
}
