/*
 * Routes a deep link by its destination_2 value; only the products-and-offers destination opens
 * the home screen, on its Products tab, and any other value does nothing.
 */
package au.com.dravalix.dravalix.core.helper

import android.app.Activity
import au.com.dravalix.dravalix.core.constant.DestinationScreen
import au.com.dravalix.dravalix.core.model.DeepLinkData
import au.com.dravalix.dravalix.ui.homeV2.HomeActivityV2
import au.com.dravalix.dravalix.ui.homeV2.HomeTab

object DeepLinkDataHelper {

    fun redirect(activity: Activity, deepLinkData: DeepLinkData) {
        when (deepLinkData.destination_2) {
            DestinationScreen.PRODUCTS_AND_OFFERS -> HomeActivityV2.launch(activity, HomeTab.Products)
            else -> {}
        }
    }
}
