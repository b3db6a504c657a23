/*
 * Builds ClearedPaymentsViewModel with its application id for ViewModelProvider. create ignores
 * the requested class and always returns that view model, so this factory only suits that class.
 */
package au.com.dravalix.dravalix.ui.cleared_payments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory to build ClearedPaymentsViewModel with a custom constructor.
 */

class ClearedPaymentVMFactory(private val applicationId: String? = null) :
  ViewModelProvider.Factory {
  override fun <T : ViewModel?> create(modelClass: Class<T>): T {
    @Suppress("UNCHECKED_CAST")
    return ClearedPaymentsViewModel(applicationId) as T
  }
}
