/*
 * Builds a NotificationListViewModel with the given SharedPrefManager for any requested class,
 * casting it to T without checking modelClass.
 */
package au.com.dravalix.dravalix.ui.notification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager

class NotificationListVMFactory(private val sharedPrefManager: SharedPrefManager? = null) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return NotificationListViewModel(sharedPrefManager) as T
    }
}
