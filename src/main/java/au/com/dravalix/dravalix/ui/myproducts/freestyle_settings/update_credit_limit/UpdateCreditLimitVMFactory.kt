/*
 * Builds UpdateCreditLimitV2ViewModel instances for ViewModelProvider from the preference manager,
 * credit limit display amount and application id given to the factory.
 */
package au.com.dravalix.dravalix.ui.myproducts.freestyle_settings.update_credit_limit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager

class UpdateCreditLimitVMFactory(
    private val sharedPrefManager: SharedPrefManager,
    private val creditLimitDisplayAmount: String?,
    private val applicationId: String?
) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // modelClass is never checked, so every request gets this view model, cast unchecked to T.
        return UpdateCreditLimitV2ViewModel(
            sharedPrefManager,
            creditLimitDisplayAmount,
            applicationId
        ) as T
    }
}
