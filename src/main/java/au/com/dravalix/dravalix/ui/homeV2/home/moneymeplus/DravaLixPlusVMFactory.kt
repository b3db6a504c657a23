/*
 * Supplies a ViewModelProvider with a DravaLixPlusViewModel built from the loan, the
 * operation-hours flag and the refinance loan it was given. All three default to null. The
 * refinance loan is passed positionally as the third constructor argument.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.moneymeplus

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.model.LoanInfo

class DravaLixPlusVMFactory(
    private val loanInfo: LoanInfo? = null,
    private val isOperationHours: Boolean? = null,
    private val refinanceLoan: LoanInfo? = null,
): ViewModelProvider.Factory {

    /**
     * Unchecked cast: a DravaLixPlusViewModel is returned whatever modelClass asks for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DravaLixPlusViewModel(
            loanInfo = loanInfo,
            isOperationHours = isOperationHours,
            refinanceLoan
        ) as T
    }
}
