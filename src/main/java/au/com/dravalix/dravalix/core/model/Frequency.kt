/*
 * Holds one repayment frequency option decoded from JSON, keeping the repayment amount as a raw
 * string beside a separately supplied display string.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Frequency(
        @Expose
        @SerializedName("FrequencyTitle")
        val frequencyTitle: String? = null,

        @Expose
        @SerializedName("IndividualRepaymentAmount")
        val individualRepaymentAmount: String? = null,

        @Expose
        @SerializedName("IndividualRepaymentDisplayAmount")
        val individualRepaymentDisplayAmount: String? = null
)
