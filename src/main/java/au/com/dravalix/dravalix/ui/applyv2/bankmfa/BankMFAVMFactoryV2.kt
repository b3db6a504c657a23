/*
 * Lets ViewModelProvider build a BankMFAViewModelV2 carrying the four optional constructor values,
 * each null unless supplied.
 */
package au.com.dravalix.dravalix.ui.applyv2.bankmfa

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.BankStatementResponse

class BankMFAVMFactoryV2(
    private val applicationForm: LoanApplicationForm? = null,
    private val bankStatement: BankStatementResponse? = null,
    private val updateCreditLimit: Boolean? = null,
    private val slug: String? = null
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked because create ignores modelClass, so asking for any other ViewModel
     * type fails only where the result is used as that type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return BankMFAViewModelV2(
            applicationForm,
            bankStatement,
            updateCreditLimit,
            slug
        ) as T
    }
}
