/*
 * Factory that passes the optional loan form, institution and credit-limit flag into each
 * BankLoginViewModelV2 it creates.
 */
package au.com.dravalix.dravalix.ui.applyv2.banklogin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.Institution

@Suppress("UNCHECKED_CAST")
class BankLoginVMFactoryV2(
    private val applicationForm: LoanApplicationForm? = null,
    private val institution: Institution? = null,
    private val updateCreditLimit: Boolean? = null,
) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and always builds BankLoginViewModelV2, so only request that class; the
     * class-level suppression covers this generic cast.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return BankLoginViewModelV2(applicationForm, institution, updateCreditLimit) as T
    }
}
