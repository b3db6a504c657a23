/*
 * Gson request body carrying a customer's integer id, a hyphenated string and whether the click
 * was an offer click.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MemberClickRequest(
    @Expose
    @SerializedName("CustomerId")
    val customerId: Int,
    @Expose
    @SerializedName("Hyphenated")
    val hyphenated: String,
    @Expose
    @SerializedName("IsOfferClick")
    val isOfferClick: Boolean
)
