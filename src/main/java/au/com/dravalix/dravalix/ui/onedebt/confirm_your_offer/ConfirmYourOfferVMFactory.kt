/*
 * Creates the confirm-your-offer view model with the optional application id, whatever view model
 * class is requested.
 */
package au.com.dravalix.dravalix.ui.onedebt.confirm_your_offer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ConfirmYourOfferVMFactory(private val applicationId: String? = null) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T =
        ConfirmYourOfferViewModel(applicationId) as T
}
