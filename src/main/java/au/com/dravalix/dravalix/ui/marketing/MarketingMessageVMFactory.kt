package au.com.dravalix.dravalix.ui.marketing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.notification.NotificationData

/**
 * Creates the marketing view model with the given preferences and optional notification.
 * modelClass is ignored and the result is cast unchecked, so callers must only request
 * MarketingMessageViewModel.
 */
class MarketingMessageVMFactory(
    private val sharedPrefManager: SharedPrefManager,
    private val notificationData: NotificationData? = null
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return MarketingMessageViewModel(sharedPrefManager, notificationData) as T
    }
}
