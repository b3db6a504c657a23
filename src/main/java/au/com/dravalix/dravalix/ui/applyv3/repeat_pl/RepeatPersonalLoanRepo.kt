/*
 * Gives the view model the logged-in customer's id, which it reads from the shared preferences
 * manager singleton.
 */
package au.com.dravalix.dravalix.ui.applyv3.repeat_pl

import android.content.Context

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.network.ApiClient

class RepeatPersonalLoanRepo(val context: Context) {

    // FIELDS
    private val sharedPrefManager: SharedPrefManager = SharedPrefManager.getInstance()
    private val apiClient: ApiClient = ApiClient()

    /**
     * Returns null when no user details are stored.
     */
    fun getCustomerId() = sharedPrefManager.userDetails?.customerId
}
