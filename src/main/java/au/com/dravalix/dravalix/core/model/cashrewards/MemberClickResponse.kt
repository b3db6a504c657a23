/*
 * Describes the JSON body returned for a member click, which Gson reads into these immutable data
 * classes by matching each SerializedName key exactly. Expose marks every field, so a Gson
 * instance that skips unannotated fields still fills them all. Click, merchant and tracking
 * details sit at the top level, and error details sit in the nested ErrorResult.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson sets fields reflectively, so a key missing from the JSON leaves a String or ErrorResult
 * null and an Int zero, even though the types are non-null.
 */
data class MemberClickResponse(
    @SerializedName("ClickItemId")
    @Expose
    val clickItemId: Int,
    @SerializedName("ClientCommissionString")
    @Expose
    val clientCommissionString: String,
    @SerializedName("ErrorResult")
    @Expose
    val errorResult: ErrorResult,
    @SerializedName("FirstName")
    @Expose
    val firstName: String,
    @SerializedName("MerchantId")
    @Expose
    val merchantId: Int,
    @SerializedName("MerchantImageUrl")
    @Expose
    val merchantImageUrl: String,
    @SerializedName("MerchantName")
    @Expose
    val merchantName: String,
    @SerializedName("MerchantWebsiteUrl")
    @Expose
    val merchantWebsiteUrl: String,
    @SerializedName("NetworkId")
    @Expose
    val networkId: Int,
    @SerializedName("TrackingId")
    @Expose
    val trackingId: String,
    @SerializedName("TrackingLink")
    @Expose
    val trackingLink: String,
    @SerializedName("WwEncryptedClientMemberId")
    @Expose
    val wwEncryptedClientMemberId: String,
    @SerializedName("WwEncryptedSiteReferenceId")
    @Expose
    val wwEncryptedSiteReferenceId: String,
    @SerializedName("WwEncryptedTimeStamp")
    @Expose
    val wwEncryptedTimeStamp: String
) {
    /**
     * Nested under the ErrorResult key, holding a numeric ErrorType, a Title and separate user and
     * system messages.
     */
    data class ErrorResult(
        @SerializedName("ErrorType")
        @Expose
        val errorType: Int,
        @SerializedName("SystemErrorMessage")
        @Expose
        val systemErrorMessage: String,
        @SerializedName("Title")
        @Expose
        val title: String,
        @SerializedName("UserErrorMessage")
        @Expose
        val userErrorMessage: String
    )
}
