/*
 * Supplies HomeGenericViewModel instances to ViewModelProvider, handing each one a current loan, a
 * blacklist flag and customer access, all optional and defaulting to null.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.home_generic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.model.CurrentLoan
import au.com.dravalix.dravalix.core.model.CustomerAccess

class HomeGenericVMFactory(private val currentLoan: CurrentLoan? = null,
                           private val isBlackListed: Boolean? = null,
                           private val customerAccess: CustomerAccess? = null) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Ignores modelClass and casts the new view model to T without a check.
        return HomeGenericViewModel(currentLoan, isBlackListed, customerAccess) as T
    }

}
