/*
 * Gson response model for sending a verification link. It holds a sent flag, an error object with
 * no default that must be supplied, and optional success title and message texts.
 */
package au.com.dravalix.dravalix.core.model.applyv2

import au.com.dravalix.dravalix.core.network.MmeError

import com.google.gson.annotations.SerializedName

data class SendVerificationLinkResponse(
    @SerializedName("IsSent")
    val isSent: Boolean? = false,
    @SerializedName("ErrorResult")
    val errorResult: MmeError,
    @SerializedName("SuccessMessage")
    val successMessage: String? = null,
    @SerializedName("SuccessTitleMessage")
    val successTitleMessage: String? = null
)
