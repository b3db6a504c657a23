/*
 * Builds an AutoPayViewModel holding the given loan info, whatever model class is requested,
 * through an unchecked cast.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.autopay

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.model.LoanInfo

class AutoPayVMFactory(private val loanInfo: LoanInfo? = null) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return AutoPayViewModel(loanInfo) as T
    }
}
