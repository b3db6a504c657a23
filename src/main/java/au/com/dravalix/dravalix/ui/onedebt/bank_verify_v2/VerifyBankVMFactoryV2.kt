package au.com.dravalix.dravalix.ui.onedebt.bank_verify_v2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

/**
 * [ViewModelProvider.Factory] for [VerifyBankViewModelV2] using a [LoanApplicationForm]
 *
 * @property data LoanApplication Object [LoanApplicationForm] object
 * @property updateCreditLimit true when Flow called from UCL.
 *
 * @see ViewModelProvider.Factory
 */
class VerifyBankVMFactoryV2(private val data: LoanApplicationForm? = null, private val updateCreditLimit: Boolean? = null) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked because create ignores modelClass and always builds a
     * VerifyBankViewModelV2, so use this factory only for that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel?> create(modelClass: Class<T>): T {
        return VerifyBankViewModelV2(data, updateCreditLimit) as T
    }
}
