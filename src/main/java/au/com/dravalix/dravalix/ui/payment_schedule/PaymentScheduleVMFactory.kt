/*
 * Ignores the requested class and always builds a PaymentScheduleViewModel carrying the given
 * application id, which may be null.
 */
package au.com.dravalix.dravalix.ui.payment_schedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PaymentScheduleVMFactory(private val applicationId: String? = null): ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return PaymentScheduleViewModel(applicationId) as T
    }
}
