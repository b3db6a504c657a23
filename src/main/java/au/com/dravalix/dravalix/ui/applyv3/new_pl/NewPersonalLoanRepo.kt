/*
 * Looks up the signed-in customer's id from stored user details, so the view model can read it.
 */
package au.com.dravalix.dravalix.ui.applyv3.new_pl

import android.content.Context
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.network.ApiClient

class NewPersonalLoanRepo(val context: Context) {

    private val sharedPrefManager = SharedPrefManager.getInstance()
    private val apiClient = ApiClient()

    /**
     * Null when no user details are stored or they carry no customer id.
     */
    fun getCustomerId() = sharedPrefManager.getUserDetails()?.customerId

}
