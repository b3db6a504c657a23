/*
 * Builds the settings view model with the product details, which may be null. It ignores the
 * requested class and casts the result to T unchecked.
 */
package au.com.dravalix.dravalix.ui.myproducts.personalloan_settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.model.myproducts.ProductDetails

class PersonalSettingsVMFactory(
    private val productDetails: ProductDetails? = null
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return PersonalSettingsViewModel(productDetails) as T
    }
}
