/*
 * Builds a ConfirmYourOfferViewModel holding the optional application id, and returns it for
 * whichever ViewModel class is requested.
 */
package au.com.dravalix.dravalix.ui.applyv2.confirm_your_offer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ConfirmYourOfferVMFactory(private val applicationId: String? = null) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ConfirmYourOfferViewModel(applicationId) as T
    }
}
