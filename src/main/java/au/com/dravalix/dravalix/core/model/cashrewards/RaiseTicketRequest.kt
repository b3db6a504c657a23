/*
 * Request body for raising an enquiry, sent through Gson under PascalCase keys.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, and Gson by default leaves null fields out of the JSON.
 */
data class RaiseTicketRequest(
    @Expose
    @SerializedName("BrandId")
    val brandId: Int? = null,
    @Expose
    @SerializedName("CashRewardUrl")
    val cashRewardUrl: String? = null,
    @Expose
    @SerializedName("CustomerId")
    val customerId: Int? = null,
    @Expose
    @SerializedName("EnquiryType")
    val enquiryType: String? = null
)
