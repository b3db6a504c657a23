/*
 * Creates AutoPaySettingsViewModel with the product details taken from the launching intent. It
 * ignores the requested class and casts the new instance to whatever type T was asked for.
 */
package au.com.dravalix.dravalix.ui.myproducts.autopay_settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.model.myproducts.ProductDetails

class AutoPaySettingsVMFactory(private val productDetails: ProductDetails? = null) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return AutoPaySettingsViewModel(productDetails) as T
    }
}
