/*
 * Holds the JSON reply to a ticket request, which Gson maps onto this data class, with the nested
 * ErrorResult carrying the error part of the same reply.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RaiseTicketResponse(
    @Expose @field:SerializedName("ClickItemId") val clickItemId: Int,
    @Expose @field:SerializedName("ClientCommissionString") val clientCommissionString: String,
    @Expose @field:SerializedName("ErrorResult") val errorResult: ErrorResult,
    @Expose @field:SerializedName("FirstName") val firstName: String,
    @Expose @field:SerializedName("MerchantId") val merchantId: Int,
    @Expose @field:SerializedName("MerchantImageUrl") val merchantImageUrl: String,
    @Expose @field:SerializedName("MerchantName") val merchantName: String,
    @Expose @field:SerializedName("MerchantWebsiteUrl") val merchantWebsiteUrl: String,
    @Expose @field:SerializedName("NetworkId") val networkId: Int,
    @Expose @field:SerializedName("TrackingId") val trackingId: String,
    @Expose @field:SerializedName("TrackingLink") val trackingLink: String,
    @Expose @field:SerializedName("WwEncryptedClientMemberId") val wwEncryptedClientMemberId: String,
    @Expose @field:SerializedName("WwEncryptedSiteReferenceId") val wwEncryptedSiteReferenceId: String,
    @Expose @field:SerializedName("WwEncryptedTimeStamp") val wwEncryptedTimeStamp: String
) {
    /**
     * Filled from the nested "ErrorResult" object using the same key-mapping rules.
     */
    data class ErrorResult(
        @Expose @field:SerializedName("ErrorType") val errorType: Int,
        @Expose @field:SerializedName("SystemErrorMessage") val systemErrorMessage: String,
        @Expose @field:SerializedName("Title") val title: String,
        @Expose @field:SerializedName("UserErrorMessage") val userErrorMessage: String
    )
}
