/*
 * Wraps a JSON list of repayment estimates for Gson.
 */
package au.com.dravalix.dravalix.core.model.apply

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A missing key leaves the empty default list.
 */
data class RepaymentEstimates(
        @SerializedName("RepaymentEstimates")
        @Expose
        val repaymentEstimates: ArrayList<ApplyRepayment> = arrayListOf()
)
