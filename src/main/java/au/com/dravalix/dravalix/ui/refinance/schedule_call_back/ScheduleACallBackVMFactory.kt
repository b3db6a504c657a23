/*
 * Builds the call-back scheduling view model for ViewModelProvider, passing it the stored
 * SharedPrefManager; the requested model class is ignored and the result is cast to T.
 */
package au.com.dravalix.dravalix.ui.refinance.schedule_call_back

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager

class ScheduleACallBackVMFactory(private val sharedPrefManager: SharedPrefManager? = null) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return sharedPrefManager?.let {
            ScheduleACallBackViewModel(it)
        } as T
    }
}
