/*
 * Holds the reply to a debt consolidation request, which Gson reads from the capitalized keys; any
 * key absent from the JSON leaves its field null.
 */
package au.com.dravalix.dravalix.core.model.onedebt

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * ApplicationId is a Long here, while the request carries it as a String.
 */
data class DebtConsolidationResponse (

    @Expose
    @SerializedName("ApplicationId")
    val applicationId: Long? = null,

    @Expose
    @SerializedName("CustomerId")
    val customerId: Int? = null,

    @Expose
    @SerializedName("StageId")
    val  stageId: Int? = null,

    @Expose
    @SerializedName("StatusId")
    val statusId: Int? = null
)
