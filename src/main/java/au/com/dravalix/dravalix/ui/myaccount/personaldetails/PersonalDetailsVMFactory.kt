package au.com.dravalix.dravalix.ui.myaccount.personaldetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.data.SharedPrefManager

/**
 * Builds PersonalDetailsViewModel with the shared preferences it reads the customer from.
 */
class PersonalDetailsVMFactory(private val sharedPrefManager: SharedPrefManager) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T =
        PersonalDetailsViewModel(sharedPrefManager) as T
}
