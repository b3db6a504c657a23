/*
 * Holds the Gson-mapped shape of a paged merchant response: a list of merchant entries plus one
 * block of paging data. Each property is bound to a capitalised JSON key through @SerializedName.
 * @Expose keeps a property included when Gson is set to handle only exposed fields. The classes
 * only carry data; nothing here fetches, pages or validates.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson fills these properties reflectively, so a key missing from the JSON is not rejected by the
 * non-null Kotlin types and can surface later as a null.
 */
data class TrendingMerchantsResponse(
    @SerializedName("Merchants")
    @Expose
    val merchants: List<Merchant>,
    @SerializedName("Page")
    @Expose
    val page: Page
) {
    /**
     * MinimumSpend is typed Any, so Gson picks its runtime type from the JSON value: a number
     * becomes a Double, a string a String, and an object a map.
     */
    data class Merchant(
        @SerializedName("BackgroundImageUrl")
        @Expose
        val backgroundImageUrl: String,
        @SerializedName("Commission")
        @Expose
        val commission: Double,
        @SerializedName("CommissionText")
        @Expose
        val commissionText: String,
        @SerializedName("CommissionType")
        @Expose
        val commissionType: String,
        @SerializedName("Description")
        @Expose
        val description: String,
        @SerializedName("HyphenatedString")
        @Expose
        val hyphenatedString: String,
        @SerializedName("Id")
        @Expose
        val id: Int,
        @SerializedName("IsFlatRate")
        @Expose
        val isFlatRate: Boolean,
        @SerializedName("LogoUrl")
        @Expose
        val logoUrl: String,
        @SerializedName("MerchantBadge")
        @Expose
        val merchantBadge: String,
        @SerializedName("MinSpendValue")
        @Expose
        val minSpendValue: Int,
        @SerializedName("MinimumSpend")
        @Expose
        val minimumSpend: Any,
        @SerializedName("MinimumSpendText")
        @Expose
        val minimumSpendText: String,
        @SerializedName("Name")
        @Expose
        val name: String,
        @SerializedName("RewardType")
        @Expose
        val rewardType: String,
        @SerializedName("IsVisible")
        @Expose
        val isVisible: Boolean,
    )

    /**
     * Paging fields are copied as sent, and no relation between them is checked here, such as
     * CurrentPage lying within TotalPages.
     */
    data class Page(
        @SerializedName("CurrentPage")
        @Expose
        val currentPage: Int,
        @SerializedName("NextPage")
        @Expose
        val nextPage: Int,
        @SerializedName("PageSize")
        @Expose
        val pageSize: Int,
        @SerializedName("Pages")
        @Expose
        val pages: List<Int>,
        @SerializedName("PreviousPage")
        @Expose
        val previousPage: Int,
        @SerializedName("ShowFirst")
        @Expose
        val showFirst: Boolean,
        @SerializedName("ShowLast")
        @Expose
        val showLast: Boolean,
        @SerializedName("ShowNext")
        @Expose
        val showNext: Boolean,
        @SerializedName("ShowPrevious")
        @Expose
        val showPrevious: Boolean,
        @SerializedName("TotalItemsCount")
        @Expose
        val totalItemsCount: Int,
        @SerializedName("TotalPages")
        @Expose
        val totalPages: Int
    )
}
