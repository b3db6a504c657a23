/*
 * Request body for drawing an amount against an application.
 */
package au.com.dravalix.dravalix.core.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only applicationId is required; amount defaults to 0.0.
 */
data class LocWithdrawRequestBody(
    @SerializedName("ApplicationId")
    @Expose
    val applicationId: String,

    @SerializedName("DrawAmount")
    @Expose
    val amount: Double? = 0.0
)
