/*
 * Reads the customer id from the user details cached in the shared-preference singleton. It
 * returns null when no user details are stored.
 */
package au.com.dravalix.dravalix.ui.applyv3.ucl

import android.content.Context
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.network.ApiClient

class UCLRepo(
    val context: Context
) {
    private val sharedPrefManager = SharedPrefManager.getInstance()
    private val apiClient = ApiClient()

    fun getCustomerId(): String? {
        val userDetails = sharedPrefManager.userDetails
        return userDetails?.customerId
    }
}
