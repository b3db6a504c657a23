/*
 * Builds EmploymentDetailsViewModel from the preference manager and the arrears flag, whatever
 * class is requested.
 */
package au.com.dravalix.dravalix.ui.myaccount.employmentdetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.data.SharedPrefManager

class EmploymentDetailsVMFactory(
    private val sharedPrefManager: SharedPrefManager,
    private val isArrears: Boolean? = null
) : ViewModelProvider.Factory {
    /**
     * The unchecked cast only holds when this view model class is requested.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T =
        EmploymentDetailsViewModel(sharedPrefManager, isArrears) as T
}
