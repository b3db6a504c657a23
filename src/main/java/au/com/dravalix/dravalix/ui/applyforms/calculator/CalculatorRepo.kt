/*
 * Thin accessor over the shared preference singleton. The calculator reads product defaults and
 * the stored customer from it, and can reach the preferences object itself when it needs its
 * context.
 */
package au.com.dravalix.dravalix.ui.applyforms.calculator

import android.content.Context

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.CustomerDetails
import au.com.dravalix.dravalix.core.model.ProductDefaults
import au.com.dravalix.dravalix.core.network.ApiClient

class CalculatorRepo(val context: Context) {
    private val sharedPrefManager = SharedPrefManager.getInstance()
    private val apiClient = ApiClient()

    fun getPrefs(): SharedPrefManager {
        return sharedPrefManager
    }

    fun getProductDefaults(): ProductDefaults {
        return sharedPrefManager.productDefaults
    }

    fun getUserDetails(): CustomerDetails? {
    return sharedPrefManager.userDetails
    }

    /**
     * Null when no customer details are stored, so callers treat a missing customer and a missing
     * id alike.
     */
    fun getCustomerId(): String? {
        return getUserDetails()?.customerId
    }
}
