/*
 * Builds a TransactionsViewModel holding the given application id, cast to the type the provider
 * requests.
 */
package au.com.dravalix.dravalix.ui.transactions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TransactionsVMFactory(private val applicationId: String? = null) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return TransactionsViewModel(applicationId) as T
    }
}
