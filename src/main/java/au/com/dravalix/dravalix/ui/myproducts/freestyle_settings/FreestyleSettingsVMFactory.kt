/*
 * Builds a FreestyleSettingsViewModel for ViewModelProvider from the product details, preferences
 * manager, application context and EmlManager given at construction.
 */
package au.com.dravalix.dravalix.ui.myproducts.freestyle_settings

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.myproducts.ProductDetails

class FreestyleSettingsVMFactory(
    private val productDetails: ProductDetails? = null,
    private val sharedPrefManager: SharedPrefManager,
    private val appContext: Application,
    private val emlManager: EmlManager
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored, so every request yields a FreestyleSettingsViewModel, and the
     * unchecked cast to T fails at the call site if another class is asked for.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return FreestyleSettingsViewModel(
            productDetails = productDetails,
            sharedPrefManager = sharedPrefManager,
            appContext = appContext,
            emlManager = emlManager
        ) as T
    }
}
