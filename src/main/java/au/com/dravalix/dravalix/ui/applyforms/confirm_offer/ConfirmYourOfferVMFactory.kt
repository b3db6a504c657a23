/*
 * Supplies a ConfirmYourOfferViewModel built from the optional loan application form, whatever
 * ViewModel class the provider asks this factory for.
 */
package au.com.dravalix.dravalix.ui.applyforms.confirm_offer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class ConfirmYourOfferVMFactory(
    private val applicationForm: LoanApplicationForm? = null
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ConfirmYourOfferViewModel(applicationForm) as T
    }
}
