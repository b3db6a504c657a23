/*
 * Provides the products view model with data: the stored credit limit and Rx observables for the
 * products-and-offers and loan application endpoints of the secured API. Both requests take the
 * customer id read from shared preferences at the moment each method is called, so a change of
 * stored user is picked up without a new repository.
 */
package au.com.dravalix.dravalix.ui.homeV2.productsv2

import android.content.Context
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication
import au.com.dravalix.dravalix.core.model.productanddoffers.ProductAndOffers
import au.com.dravalix.dravalix.core.network.ApiClient
import io.reactivex.Observable

class ProductsV2Repository( val context: Context?) {
    private val sharedPrefManager: SharedPrefManager
    private val apiClient: ApiClient

    init {
        sharedPrefManager = SharedPrefManager.getInstance()
        apiClient = ApiClient()
    }

    /**
     * Returns null when no user details are stored; that null is sent to the API unchanged.
     */
    private fun getCustomerId(): String? {
        val userDetails = sharedPrefManager.userDetails
        return userDetails?.customerId
    }

    /**
     * Read straight from shared preferences on each call, with no caching here.
     */
    fun getCreditLimit(): String? {
        return sharedPrefManager.creditLimit
    }

    fun getProductsAndOffers(): Observable<ProductAndOffers> {
        return apiClient.securedApiInterface
            .getProductAndOffers(getCustomerId())
    }

    fun fetchApplication(): Observable<LoanApplication> {
        return apiClient.securedApiInterface.getApplicationByCustomerId(getCustomerId())
    }
}
