/*
 * Gson model that pairs a numeric surcharge amount with a display string sent alongside it.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Surcharge(
    @SerializedName("SurchargeAmount")
    @Expose
    val amount: Double = 0.0,
    @SerializedName("SurchargeDisplayAmount")
    @Expose
    val displayAmount: String? = null
)
