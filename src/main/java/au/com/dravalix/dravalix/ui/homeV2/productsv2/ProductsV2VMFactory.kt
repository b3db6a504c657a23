/*
 * Gives ViewModelProvider a ProductsV2ViewModel, passing the context, which may be null, unchanged
 * to a new repository on each create call.
 */
package au.com.dravalix.dravalix.ui.homeV2.productsv2

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds [ProductsV2ViewModel] with a [ProductsV2Repository] for the given context.
 */
class ProductsV2VMFactory(private val context: Context?) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass, and because T is erased the cast is not checked here.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return ProductsV2ViewModel(ProductsV2Repository(context)) as T
    }
}
