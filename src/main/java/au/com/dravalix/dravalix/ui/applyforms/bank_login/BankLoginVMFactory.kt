/*
 * Builds the bank login view model, passing on the optional form, institution and credit-limit
 * flag given to this factory.
 */
package au.com.dravalix.dravalix.ui.applyforms.bank_login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.Institution

class BankLoginVMFactory(
    private val applicationForm: LoanApplicationForm? = null,
    private val institution: Institution? = null,
    private val updateCreditLimit: Boolean? = null,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Ignores modelClass and always builds a BankLoginViewModel, so it suits only requests for
        // that class.
        return BankLoginViewModel(applicationForm, institution, updateCreditLimit) as T
    }
}
