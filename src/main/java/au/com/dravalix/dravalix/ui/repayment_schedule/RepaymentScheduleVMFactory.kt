/*
 * Creates RepaymentScheduleViewModel with the possibly null application id, whatever model class
 * is requested, by an unchecked cast.
 */
package au.com.dravalix.dravalix.ui.repayment_schedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RepaymentScheduleVMFactory(private val applicationId: String? = null) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return (RepaymentScheduleViewModel(applicationId) as T)
    }
}
