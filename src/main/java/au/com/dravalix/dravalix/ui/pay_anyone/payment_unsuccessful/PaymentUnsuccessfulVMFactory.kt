/*
 * Builds PaymentUnsuccessfulViewModel from the launch arguments, which the default factory cannot
 * supply.
 */
package au.com.dravalix.dravalix.ui.pay_anyone.payment_unsuccessful

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.data.SharedPrefManager

class PaymentUnsuccessfulVMFactory(
    private val applicationId: String? = null,
    private val token: String? = null,
    private val sharedPrefManager: SharedPrefManager,
    private val messageId: Int? = null
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored and the result is cast, so this factory must only be asked for
     * PaymentUnsuccessfulViewModel.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return PaymentUnsuccessfulViewModel(applicationId, token, sharedPrefManager, messageId) as T
    }
}
