/*
 * Holds the server's answer on whether a loan reason is valid; null if unreported.
 */
package au.com.dravalix.dravalix.core.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoanValidResponse(@Expose @SerializedName("IsLoanReasonValid") val isLoanValid: Boolean? = null)
