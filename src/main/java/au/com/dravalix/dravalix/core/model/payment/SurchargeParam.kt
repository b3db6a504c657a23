/*
 * Gson-mapped pair of a nullable amount and application id, sent under the JSON keys Amount and
 * ApplicationId.
 */
package au.com.dravalix.dravalix.core.model.payment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SurchargeParam (
    @Expose
    @SerializedName("Amount")
    val amount: Double? = null,
    @Expose
    @SerializedName("ApplicationId")
    val applicationId: String? = null
)
