/*
 * Data source for the freestyle loan flow. getCustomerId reads the customer ID from the stored
 * user details of the SharedPrefManager singleton, and returns null when no details are stored.
 */
package au.com.dravalix.dravalix.ui.applyv3.new_fs

import android.content.Context
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.network.ApiClient

class NewFreestyleLoanRepo(val context: Context) {
    private val sharedPrefManager = SharedPrefManager.getInstance()
    private val apiClient = ApiClient()

    fun getCustomerId(): String? {
        return sharedPrefManager.userDetails?.customerId
    }
}
