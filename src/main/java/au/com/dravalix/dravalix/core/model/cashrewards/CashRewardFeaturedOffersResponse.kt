/*
 * Holds a list of featured offers that Gson reads from JSON. The JSON key Items fills the property
 * named categories.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CashRewardFeaturedOffersResponse(
    @Expose
    @SerializedName("Items")
    val categories: List<Item>
) {
    /**
     * One merchant offer: an integer id, a name, and the store URL with its separate display form.
     */
    data class Item(
        @Expose
        @SerializedName("MerchantName")
        val MerchantName: String,
        @Expose
        @SerializedName("MerchantId")
        val merchantId: Int,
        @Expose
        @SerializedName("StoreUrl")
        val storeUrl: String,
        @Expose
        @SerializedName("StoreUrlDisplay")
        val storeUrlDisplay: String
    )
}
