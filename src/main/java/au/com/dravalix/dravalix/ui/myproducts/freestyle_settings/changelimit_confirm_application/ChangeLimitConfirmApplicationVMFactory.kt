/*
 * Builds the confirmation view model from a loan application form, a preference manager and a
 * requested limit, all passed in when the factory is constructed.
 */
package au.com.dravalix.dravalix.ui.myproducts.freestyle_settings.changelimit_confirm_application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class ChangeLimitConfirmApplicationVMFactory(
    private val form: LoanApplicationForm,
    private var sharedPrefManager: SharedPrefManager,
    private var requestedLimit: Int
) : ViewModelProvider.Factory {
    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The modelClass is ignored: every call returns a new view model built from the same three
        // values, cast unchecked to T.
        return ChangeLimitConfirmApplicationViewModel(
            form, sharedPrefManager, requestedLimit
        ) as T
    }
}
