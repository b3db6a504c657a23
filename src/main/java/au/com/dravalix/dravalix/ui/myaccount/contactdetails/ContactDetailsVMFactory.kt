package au.com.dravalix.dravalix.ui.myaccount.contactdetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.data.SharedPrefManager

/**
 * Builds ContactDetailsViewModel with the shared preferences it reads the customer from.
 */
class ContactDetailsVMFactory(private val sharedPrefManager: SharedPrefManager) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T =
        ContactDetailsViewModel(sharedPrefManager) as T
}
