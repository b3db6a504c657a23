/*
 * Builds the bank MFA view model from four optional values fixed when the factory is created, each
 * defaulting to null and passed through unchanged.
 */
package au.com.dravalix.dravalix.ui.onedebt.bankmfa

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.BankStatementResponse

class BankMFAVMFactoryV2(
    private val applicationForm: LoanApplicationForm? = null,
    private val bankStatement: BankStatementResponse? = null,
    private val updateCreditLimit: Boolean? = null,
    private val slug: String? = null,
) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and always builds a BankMFAViewModelV2, cast unchecked to T, with the
     * stored values in constructor order.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        BankMFAViewModelV2(
            applicationForm,
            bankStatement,
            updateCreditLimit,
            slug) as T

}
