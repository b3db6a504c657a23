/*
 * Holds a single cash-back amount, read from the JSON key CashBackAmount as a Double.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CashBackAmountResponse(
    @Expose
    @SerializedName("CashBackAmount")
    val cashBackAmount: Double
)
