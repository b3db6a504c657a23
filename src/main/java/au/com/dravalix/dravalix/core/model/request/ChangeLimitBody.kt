/*
 * Request body for a credit limit change; the Kotlin property withdrawAmount is sent under the
 * JSON key DrawAmount.
 */
package au.com.dravalix.dravalix.core.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChangeLimitBody(
    @Expose @SerializedName("CreditLimit") val creditLimit: Double = 0.0,
    @Expose @SerializedName("DrawAmount") val withdrawAmount: Int = 0,
    @Expose @SerializedName("ApplicationId") val applicationId: String? = null
)
