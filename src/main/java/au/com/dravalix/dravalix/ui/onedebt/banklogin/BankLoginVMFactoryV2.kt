/*
 * Lets a ViewModelProvider build BankLoginViewModelV2 with three optional constructor arguments,
 * which a no-argument construction could not supply.
 */
package au.com.dravalix.dravalix.ui.onedebt.banklogin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.Institution

class BankLoginVMFactoryV2(
    private val applicationForm: LoanApplicationForm? = null,
    private val institution: Institution? = null,
    private val updateCreditLimit: Boolean? = null
) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass: every call builds a new BankLoginViewModelV2 and casts it to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return BankLoginViewModelV2(
            applicationForm,
            institution,
            updateCreditLimit
        ) as T
    }
}
