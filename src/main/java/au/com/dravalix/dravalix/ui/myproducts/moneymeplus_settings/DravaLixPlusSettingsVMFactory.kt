/*
 * Builds a DravaLixPlusSettingsViewModel holding the given product details for whatever class is
 * requested, so callers must ask for that class for the unchecked cast to hold.
 */
package au.com.dravalix.dravalix.ui.myproducts.moneymeplus_settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.model.myproducts.ProductDetails

class DravaLixPlusSettingsVMFactory(private val productDetails: ProductDetails? = null) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return DravaLixPlusSettingsViewModel(productDetails) as T
    }
}
