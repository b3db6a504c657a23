/*
 * Gson model of an in-store perks reply: an error block plus a list of merchant perks, each
 * property bound to its capitalised JSON key through SerializedName.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class InStorePerksResponse(
    @Expose
    @SerializedName("ErrorResult")
    val errorResult: ErrorResult,
    @Expose
    @SerializedName("InstorePerks")
    val instorePerks: List<InstorePerk>
) {

    /**
     * One merchant entry in the perks list, with images given as URL strings, commission and badge
     * as display text, and the merchant keyed by an integer id.
     */
    data class InstorePerk(
        @Expose
        @SerializedName("BackgroundImageUrl")
        val backgroundImageUrl: String,
        @Expose
        @SerializedName("CommissionString")
        val commissionString: String,
        @Expose
        @SerializedName("LogoImageUrl")
        val logoImageUrl: String,
        @Expose
        @SerializedName("MerchantBadge")
        val merchantBadge: String,
        @Expose
        @SerializedName("MerchantName")
        val merchantName: String,
        @Expose
        @SerializedName("MerchantId")
        val merchantId: Int
    )

    /**
     * Error details sent beside the perks, with separate system and user messages and a numeric
     * error type.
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
}
