/*
 * Gives the one-debt flow access to the signed-in user's details, which it reads from the shared
 * preferences singleton.
 */
package au.com.dravalix.dravalix.ui.applyv3.new_onedebt

import android.content.Context
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.network.ApiClient

class NewOneDebtLoanRepo(val context: Context) {
    private val sharedPrefManager: SharedPrefManager = SharedPrefManager.getInstance()
    private val apiClient: ApiClient = ApiClient()

    fun getCustomerId(): String? {
        return sharedPrefManager.userDetails?.customerId
    }
}
