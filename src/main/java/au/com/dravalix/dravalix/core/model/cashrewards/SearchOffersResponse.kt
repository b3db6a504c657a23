/*
 * Models the JSON body of an offer search as Kotlin data classes that Gson fills by reflection.
 * Each SerializedName names the capitalised JSON key a property reads, and Expose keeps the
 * property in play when Gson skips unannotated fields. A response carries a list of Item entries
 * plus one Page block of paging figures, and each Item pairs an Online and an Offline record of
 * the same shape.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson sets fields without running this constructor, so a key missing from the JSON leaves null in
 * items or page despite their non-null types, and the error shows only when the property is read.
 */
data class SearchOffersResponse(
    @Expose
    @SerializedName("Items")
    val items: List<Item>,
    @Expose
    @SerializedName("Page")
    val page: Page
) {
    /**
     * An item whose JSON lacks Online or Offline still parses, holding null in that property.
     */
    data class Item(
        @Expose
        @SerializedName("IsVisible")
        val isVisible: Boolean,
        @Expose
        @SerializedName("Offline")
        val offline: Offline,
        @Expose
        @SerializedName("Online")
        val online: Online
    ) {
        /**
         * Online and Offline declare identical keys but remain distinct types, so code handling
         * both must treat each separately or map them to a shared form.
         */
        data class Online(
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
            @SerializedName("Id")
            val id: String,
            @Expose
            @SerializedName("IsFlatRate")
            val isFlatRate: Boolean,
            @Expose
            @SerializedName("LogoUrl")
            val logoUrl: String,
            @Expose
            @SerializedName("MerchantName")
            val merchantName: String,
            @Expose
            @SerializedName("MobileTrackingType")
            val mobileTrackingType: String,
            @Expose
            @SerializedName("OfferCount")
            val offerCount: Int,
            @Expose
            @SerializedName("RewardType")
            val rewardType: String
        )

        /**
         * Absent numeric or boolean keys come out as zero or false, so an offerCount of 0 cannot
         * tell an empty count from a missing field.
         */
        data class Offline(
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
            @SerializedName("Id")
            val id: String,
            @Expose
            @SerializedName("IsFlatRate")
            val isFlatRate: Boolean,
            @Expose
            @SerializedName("LogoUrl")
            val logoUrl: String,
            @Expose
            @SerializedName("MerchantName")
            val merchantName: String,
            @Expose
            @SerializedName("MobileTrackingType")
            val mobileTrackingType: String,
            @Expose
            @SerializedName("OfferCount")
            val offerCount: Int,
            @Expose
            @SerializedName("RewardType")
            val rewardType: String
        )
    }

    /**
     * Figures are kept as sent: nothing checks that currentPage lies within totalPages or that the
     * Show flags agree with the page numbers.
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
