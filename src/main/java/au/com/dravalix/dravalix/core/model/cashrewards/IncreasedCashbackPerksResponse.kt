/*
 * Describes the JSON body of a paged list of increased-cashback offers as Gson reads it. The outer
 * class holds an error block, the offers on the current page and the paging data, each in its own
 * nested type. Every property carries @Expose and a @SerializedName with its PascalCase key, so
 * all fields are read whether or not the Gson instance skips fields without @Expose. No logic runs
 * here, and callers read the properties after deserialising.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IncreasedCashbackPerksResponse(
    @Expose
    @SerializedName("ErrorResult")
    val errorResult: ErrorResult,
    @Expose
    @SerializedName("Offers")
    val offers: List<Offer>,
    @Expose
    @SerializedName("Page")
    val page: Page
) {
    /**
     * Error details sent alongside the offers. errorType stays a raw integer that nothing here
     * interprets, and the system and user message texts are held as separate strings.
     */
    data class ErrorResult(
        @Expose
        @SerializedName("ErrorType")
        val errorType: Int,
        @Expose
        @SerializedName("SystemErrorMessage")
        val systemErrorMessage: String,
        @Expose
        @SerializedName("Title")
        val title: String,
        @Expose
        @SerializedName("UserErrorMessage")
        val userErrorMessage: String
    )

    /**
     * One offer as sent. endDateTime and wasRate stay as text with no parsing here, while
     * commission is an integer, so comparing a current rate with the previous one takes a
     * conversion by the caller.
     */
    data class Offer(
        @Expose
        @SerializedName("Commission")
        val commission: Int,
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
        val isFlatRate: Boolean,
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
     * Paging state for the offers list. pages holds page numbers as integers, and the four Show
     * flags are taken as sent rather than worked out from currentPage or totalPages here.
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
