/*
 * Gives the view model the signed-in customer's id, read from the shared preference manager's
 * stored user details on every access, not cached.
 */
package au.com.dravalix.dravalix.ui.applyv3.repeat_fs

import android.content.Context

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.network.ApiClient

class RepeatFreestyleLoanRepo(val context: Context) {
    private val sharedPrefManager: SharedPrefManager = SharedPrefManager.getInstance()
    private val apiClient = ApiClient()
    val customerId: String?
        get() = sharedPrefManager.userDetails?.customerId
}
