/*
 * Holds the inputs of a repayment estimate request, which Gson serializes under the capitalized
 * JSON keys named in each SerializedName annotation.
 */
package au.com.dravalix.dravalix.core.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RepaymentEstimatesBody(

    @Expose
    @SerializedName("MonthlyDuration")
    val monthlyDuration: String? = null,

    @Expose
    @SerializedName("Amount")
    val amount: Int = 0,

    @Expose
    @SerializedName("RiskLevel")
    val riskLevel: String? = null,

    @Expose
    @SerializedName("CustomerId")
    val customerId: String? = null,

    @Expose
    @SerializedName("IsOneDebt")
    val isOneDebt: Boolean? = null
)
