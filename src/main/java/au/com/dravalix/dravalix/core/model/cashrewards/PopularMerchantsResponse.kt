/*
 * Models the JSON reply for popular merchants for Gson. The top level pairs a list of merchants
 * with a paging block. Each nested class maps a PascalCase JSON key to a camelCase property
 * through @SerializedName. @Expose on every field keeps all of them when Gson is built to skip
 * unannotated fields. The classes hold data only and derive nothing.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both parts are required constructor parameters without defaults, so building one in code needs a
 * merchant list and a page.
 */
data class PopularMerchantsResponse(
    @Expose
    @SerializedName("Merchants")
    val merchants: List<Merchant>,
    @Expose
    @SerializedName("Page")
    val page: Page
) {
    /**
     * MerchantBadge and MinimumSpend are typed Any, so Gson picks their runtime type from the JSON
     * value: an object becomes a map, an array a list, and a number a Double, so 50 reads back as
     * 50.0.
     */
    data class Merchant(
        @Expose
        @SerializedName("BackgroundImageUrl")
        val backgroundImageUrl: String,
        @Expose
        @SerializedName("Commission")
        val commission: Double,
        @Expose
        @SerializedName("CommissionText")
        val commissionText: String,
        @Expose
        @SerializedName("CommissionType")
        val commissionType: String,
        @Expose
        @SerializedName("Description")
        val description: String,
        @Expose
        @SerializedName("HyphenatedString")
        val hyphenatedString: String,
        @Expose
        @SerializedName("Id")
        val id: Int,
        @Expose
        @SerializedName("IsFlatRate")
        val isFlatRate: Boolean,
        @Expose
        @SerializedName("LogoUrl")
        val logoUrl: String,
        @Expose
        @SerializedName("MerchantBadge")
        val merchantBadge: Any,
        @Expose
        @SerializedName("MinSpendValue")
        val minSpendValue: Int,
        @Expose
        @SerializedName("MinimumSpend")
        val minimumSpend: Any,
        @Expose
        @SerializedName("MinimumSpendText")
        val minimumSpendText: String,
        @Expose
        @SerializedName("Name")
        val name: String,
        @Expose
        @SerializedName("RewardType")
        val rewardType: String,
        @Expose
        @SerializedName("IsVisible")
        val isVisible: Boolean
    )

    /**
     * Holds the paging values exactly as received, including the Show flags and the page list;
     * nothing here computes them from currentPage or totalPages.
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
