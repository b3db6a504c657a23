/*
 * Gson-mapped surcharge result giving the amount both as a number and as display text, plus a
 * separate text. Each field is nullable, since the JSON may omit it.
 */
package au.com.dravalix.dravalix.core.model.payment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SurchargeAmountResponse (
    @Expose
    @SerializedName("SurchargeAmount")
    val surchargeAmount: Double? = null,
    @Expose
    @SerializedName("SurchargeDisplayAmount")
    val surchargeDisplayAmount: String? = null,
    @Expose
    @SerializedName("SurchargeText")
    val surchargeText: String? = null
)
