/*
 * Lists the states the product list screen can be in: loading, loaded with products, no products,
 * or an error with its message.
 */
package au.com.dravalix.dravalix.ui.myproducts

import au.com.dravalix.dravalix.core.model.myproducts.ProductDetails

sealed class MyProductsState {
    data class LoadData(
        val productDetails: ArrayList<ProductDetails>
    ) : MyProductsState()

    object NoProducts : MyProductsState()
    data class Error(val error: String) : MyProductsState()
    object SkeletonLoading : MyProductsState()
}
