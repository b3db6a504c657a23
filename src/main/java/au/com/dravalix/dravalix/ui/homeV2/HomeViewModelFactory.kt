/*
 * A factory that always returns a HomeV2ViewModel built with the given start tab and preference
 * manager, whatever modelClass is requested.
 */
package au.com.dravalix.dravalix.ui.homeV2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager

class HomeViewModelFactory(
  private val defaultTab: HomeTab,
  private val sharedPrefManager: SharedPrefManager
) : ViewModelProvider.Factory {
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    @Suppress("UNCHECKED_CAST")
    return HomeV2ViewModel(defaultTab, sharedPrefManager) as T
  }
}
