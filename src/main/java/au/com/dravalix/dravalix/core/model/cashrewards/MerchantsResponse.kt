/*
 * Gson model of a merchants listing response: the top-level object holds offline and online lists
 * of the same merchant item type, plus one page object of paging data. Each property maps to a
 * capitalised JSON key through SerializedName, and Expose keeps it when Gson is built to include
 * only exposed fields.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson fills these properties by reflection, so a key missing from the JSON is not caught by
 * Kotlin's non-null types at parse time.
 */
data class MerchantsResponse(
  @SerializedName("Offline")
  @Expose
  val offline: List<Item>,
  @SerializedName("Online")
  @Expose
  val online: List<Item>,
  @SerializedName("Page")
  @Expose
  val page: Page
) {
  /**
   * Because merchantBadge and minimumSpend are typed Any, Gson picks their runtime type from the
   * JSON: a string, a Double for a number, a map for an object, or null. Callers must check the
   * type before use.
   */
  data class Item(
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
    val merchantBadge: Any,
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
    val isVisible: Boolean
  )

  /**
   * Paging data reported by the server. Pages is a list of page numbers, and the Show flags are
   * booleans read as they come, with nothing here deriving them from the counts.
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
