/*
 * Holds one page of a member's transaction history as Gson parses it from JSON: MyPerksResponse
 * carries the transaction rows plus a Page block that places them within the paged result. Each
 * property maps to a PascalCase JSON key through SerializedName. Expose marks it for a Gson
 * instance that skips unannotated fields. Almost every property is nullable, so callers must
 * handle missing keys.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Top-level payload; memberTransactions can be null or empty, so treat both as no rows, while page
 * has no default and is expected in every response.
 */
data class MyPerksResponse(

    @Expose
    @SerializedName("MemberTransactions")
    val memberTransactions: List<MemberTransaction>? = null,
    @Expose
    @SerializedName("Page")
    val page: Page
) {
    /**
     * One transaction row; amount and commission are raw Doubles beside the ready-made
     * amountDisplay text, and transactionStatus is an Int beside statusString, with no mapping
     * between them here.
     */
    data class MemberTransaction(
        @Expose
        @SerializedName("Amount")
        val amount: Double? = null,
        @Expose
        @SerializedName("AmountDisplay")
        val amountDisplay: String? = null,
        @Expose
        @SerializedName("Commission")
        val commission: Double? = null,
        @Expose
        @SerializedName("Currency")
        val currency: String? = null,
        @Expose
        @SerializedName("EstimatedApprovalDate")
        val estimatedApprovalDate: String? = null,
        @Expose
        @SerializedName("IsConsumption")
        val isConsumption: Boolean? = null,
        @Expose
        @SerializedName("IssueUrl")
        val issueUrl: String? = null,
        @Expose
        @SerializedName("MerchantLogoUrl")
        val merchantLogoUrl: String? = null,
        @Expose
        @SerializedName("MerchantName")
        val merchantName: String? = null,
        @Expose
        @SerializedName("SaleDate")
        val saleDate: String? = null,
        @Expose
        @SerializedName("StatusString")
        val statusString: String? = null,
        @Expose
        @SerializedName("TransactionId")
        val transactionId: Int? = null,
        @Expose
        @SerializedName("TransactionStatus")
        val transactionStatus: Int? = null,
        @Expose
        @SerializedName("TransactionType")
        val transactionType: String? = null
    )

    /**
     * Paging metadata; nextPage and previousPage are nullable, pages lists page numbers, the Show
     * flags are separate from them, and only totalPages is non-null.
     */
    data class Page(
        @Expose
        @SerializedName("CurrentPage")
        val currentPage: Int? = null,
        @Expose
        @SerializedName("NextPage")
        val nextPage: Int? = null,
        @Expose
        @SerializedName("PageSize")
        val pageSize: Int? = null,
        @Expose
        @SerializedName("Pages")
        val pages: List<Int>? = null,
        @Expose
        @SerializedName("PreviousPage")
        val previousPage: Int? = null,
        @Expose
        @SerializedName("ShowFirst")
        val showFirst: Boolean? = null,
        @Expose
        @SerializedName("ShowLast")
        val showLast: Boolean? = null,
        @Expose
        @SerializedName("ShowNext")
        val showNext: Boolean? = null,
        @Expose
        @SerializedName("ShowPrevious")
        val showPrevious: Boolean? = null,
        @Expose
        @SerializedName("TotalItemsCount")
        val totalItemsCount: Int? = null,
        @Expose
        @SerializedName("TotalPages")
        val totalPages: Int
    )
}
