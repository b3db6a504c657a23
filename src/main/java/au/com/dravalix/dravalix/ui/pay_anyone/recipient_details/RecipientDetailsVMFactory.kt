package au.com.dravalix.dravalix.ui.pay_anyone.recipient_details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.model.TransferBody

/**
 * Builds the recipient view model with its constructor arguments, all null by default. It ignores
 * modelClass and always returns a RecipientDetailsViewModel through an unchecked cast to T.
 */
class RecipientDetailsVMFactory(
    private val applicationId: String? = null,
    private val transferBody: TransferBody? = null,
    private val availableCreditLimit: String? = null
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return RecipientDetailsViewModel(applicationId, transferBody, availableCreditLimit) as T
    }
}
