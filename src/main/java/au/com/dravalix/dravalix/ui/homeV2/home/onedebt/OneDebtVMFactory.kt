/*
 * Supplies the ViewModel framework with OneDebtViewModel instances built from an optional loan and
 * operating-hours flag.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.onedebt

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.model.LoanInfo

class OneDebtVMFactory(
    private val loanInfo: LoanInfo? = null,
    private val isOperationsHours: Boolean? = null
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // modelClass is not consulted; every call returns a new OneDebtViewModel cast to T.
        return OneDebtViewModel(loanInfo, isOperationsHours) as T
    }
}
