/*
 * Factory that builds VerifyBankViewModelV2 with the optional application form and credit-limit
 * flag, which the view model takes as constructor arguments.
 */
package au.com.dravalix.dravalix.ui.applyv2.bank_verify_v2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

class VerifyBankVMFactoryV2(private val data: LoanApplicationForm? = null , private val updateCreditLimit: Boolean? = null): ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Returns this view model whatever class is asked for.
        return VerifyBankViewModelV2(data, updateCreditLimit) as T
    }
}
