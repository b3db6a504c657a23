/*
 * Models a paged JSON response of member click history: a list of per-merchant click records plus
 * a page descriptor. Gson matches each JSON key through SerializedName, and the @field target puts
 * these annotations on the backing fields that Gson reads. Only the record type is Parcelable, so
 * single records can go into a Bundle while the wrapper and page data cannot.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * memberClickHistory has no default, so this class has no parameterless constructor, and the
 * Page() default is only sure to apply when the object is built from Kotlin code.
 */
data class MemberHistoryClicksResponse(
    @field:SerializedName("MemberClickHistory")
    @field:Expose
    var memberClickHistory: List<MemberClickHistory>,

    @field:SerializedName("Page")
    @field:Expose
    var page: Page? = Page(),
) {

    @Parcelize
    data class MemberClickHistory(
        @field:SerializedName("ClickIdId")
        @field:Expose
        var clickIdId: Int? = null,

        @field:SerializedName("DateCreated")
        @field:Expose
        var dateCreated: String? = null,

        @field:SerializedName("MemberId")
        @field:Expose
        var memberId: Int? = null,

        @field:SerializedName("MerchantId")
        @field:Expose
        var merchantId: Int? = null,

        @field:SerializedName("HyphenatedString")
        @field:Expose
        var hyphenatedString: String? = null,

        @field:SerializedName("ClickCount")
        @field:Expose
        var clickCount: Int? = null,

        @field:SerializedName("MerchantName")
        @field:Expose
        var merchantName: String? = null,

        @field:SerializedName("NetworkId")
        @field:Expose
        var networkId: Int? = null,

        @field:SerializedName("FromMobileApp")
        @field:Expose
        var fromMobileApp: Boolean? = false,

        @field:SerializedName("DateCreatedUtc")
        @field:Expose
        var dateCreatedUtc: String? = null,

        @field:SerializedName("LogoUrl")
        @field:Expose
        var logoUrl: String? = null,

        @field:SerializedName("BackgroundImageUrl")
        @field:Expose
        var backgroundImageUrl: String? = null,

        @field:SerializedName("ClaimUrl")
        @field:Expose
        var claimUrl: String? = null,
    ):Parcelable

    /**
     * Holds the paging values as the server sends them, and nothing here checks that the counts,
     * flags and page list agree. Its constructor has a default for every parameter, so missing
     * keys fall back to null, false or an empty list.
     */
    data class Page(
        @field:SerializedName("TotalItemsCount")
        @field:Expose
        var totalItemsCount: Int? = null,

        @field:SerializedName("TotalPages")
        @field:Expose
        var totalPages: Int? = null,

        @field:SerializedName("CurrentPage")
        @field:Expose
        var currentPage: Int? = null,

        @field:SerializedName("NextPage")
        @field:Expose
        var nextPage: Int? = null,

        @field:SerializedName("PreviousPage")
        @field:Expose
        var previousPage: Int? = null,

        @field:SerializedName("ShowPrevious")
        @field:Expose
        var showPrevious: Boolean? = false,

        @field:SerializedName("ShowNext")
        @field:Expose
        var showNext: Boolean? = false,

        @field:SerializedName("ShowFirst")
        @field:Expose
        var showFirst: Boolean? = false,

        @field:SerializedName("ShowLast")
        @field:Expose
        var showLast: Boolean? = false,

        @field:SerializedName("PageSize")
        @field:Expose
        var pageSize: Int? = null,

        @field:SerializedName("Pages")
        @field:Expose
        var pages: List<Int?>? = emptyList(),
    )
}
