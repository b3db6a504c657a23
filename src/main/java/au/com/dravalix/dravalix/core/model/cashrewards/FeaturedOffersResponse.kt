/*
 * Models a JSON response that holds a list of offers and the paging data sent with it, for parsing
 * with Gson. The outer class pairs the offer list with one Page object, and each nested class
 * mirrors one JSON object, with @SerializedName mapping the capitalised JSON keys to Kotlin
 * properties.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FeaturedOffersResponse(
    @Expose
    @SerializedName("Offers")
    val offers: List<Offer>,
    @Expose
    @SerializedName("Page")
    val page: Page
) {

    /**
     * Commission and IsFlatRate are typed Any, so Gson keeps whatever JSON type arrives: a number
     * such as 5 becomes the Double 5.0, text stays a String and true stays a Boolean, so readers
     * must check the type before use.
     */
    data class Offer(
        @Expose
        @SerializedName("Commission")
        val commission: Any,
        @Expose
        @SerializedName("CommissionText")
        val commissionText: String,
        @Expose
        @SerializedName("CouponCode")
        val couponCode: String,
        @Expose
        @SerializedName("Description")
        val description: String,
        @Expose
        @SerializedName("EndDateTime")
        val endDateTime: String,
        @Expose
        @SerializedName("EndHoursText")
        val endHoursText: String,
        @Expose
        @SerializedName("Id")
        val id: Int,
        @Expose
        @SerializedName("IsCashbackIncreased")
        val isCashbackIncreased: Boolean,
        @Expose
        @SerializedName("IsFeatured")
        val isFeatured: Boolean,
        @Expose
        @SerializedName("IsFlatRate")
        val isFlatRate: Any,
        @Expose
        @SerializedName("MerchantId")
        val merchantId: Int,
        @Expose
        @SerializedName("MerchantLogoUrl")
        val merchantLogoUrl: String,
        @Expose
        @SerializedName("OfferBackgroundImageUrl")
        val offerBackgroundImageUrl: String,
        @Expose
        @SerializedName("OfferBadge")
        val offerBadge: String,
        @Expose
        @SerializedName("Terms")
        val terms: String,
        @Expose
        @SerializedName("Title")
        val title: String,
        @Expose
        @SerializedName("WasRate")
        val wasRate: String,
        @Expose
        @SerializedName("IsVisible")
        val isVisible: Boolean
    )

    /**
     * Holds the paging values exactly as the server sends them; nothing here computes them or
     * checks them against each other, such as TotalPages against the size of Pages.
     */
    data class Page(
        @Expose
        @SerializedName("CurrentPage")
        val currentPage: Int,
        @Expose
        @SerializedName("NextPage")
        val nextPage: Int,
        @Expose
        @SerializedName("PageSize")
        val pageSize: Int,
        @Expose
        @SerializedName("Pages")
        val pages: List<Int>,
        @Expose
        @SerializedName("PreviousPage")
        val previousPage: Int,
        @Expose
        @SerializedName("ShowFirst")
        val showFirst: Boolean,
        @Expose
        @SerializedName("ShowLast")
        val showLast: Boolean,
        @Expose
        @SerializedName("ShowNext")
        val showNext: Boolean,
        @Expose
        @SerializedName("ShowPrevious")
        val showPrevious: Boolean,
        @Expose
        @SerializedName("TotalItemsCount")
        val totalItemsCount: Int,
        @Expose
        @SerializedName("TotalPages")
        val totalPages: Int
    )
}
