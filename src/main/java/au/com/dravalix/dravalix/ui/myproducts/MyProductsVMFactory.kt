package au.com.dravalix.dravalix.ui.myproducts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.data.SharedPrefManager

/**
 * Builds [MyProductsViewModel] with the stored preferences and whether the customer is in arrears.
 */
class MyProductsVMFactory(
    private val sharedPrefManager: SharedPrefManager,
    private val inArrears: Boolean
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return MyProductsViewModel(sharedPrefManager, inArrears) as T
    }
}
