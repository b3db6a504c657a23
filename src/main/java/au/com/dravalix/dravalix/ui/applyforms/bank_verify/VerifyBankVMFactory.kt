/*
 * Builds the bank-verification view model from an optional loan form and credit-limit flag.
 * Whatever class is requested, it returns a VerifyBankViewModel cast to the caller's type.
 */
package au.com.dravalix.dravalix.ui.applyforms.bank_verify

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class VerifyBankVMFactory(private val data: LoanApplicationForm? = null,private val updateCreditLimit: Boolean? = null): ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return VerifyBankViewModel(data,updateCreditLimit) as T
    }
}
