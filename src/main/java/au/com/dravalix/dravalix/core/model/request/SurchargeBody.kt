/*
 * Gson request body carrying one amount under the key "amount", defaulting to 0.0.
 */
package au.com.dravalix.dravalix.core.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SurchargeBody(
    @Expose @SerializedName("amount")
    val amount: Double = 0.0
)
