/*
 * Holds the fields of a draw-down record as nullable strings mapped to JSON keys through Gson
 * annotations. Every field defaults to null.
 */
package au.com.dravalix.dravalix.core.model.loc

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WithdrawBody(

        @Expose
        @SerializedName("DrawDownHistoryId")
        var drawDownHistoryId: String? = null,

        @Expose
        @SerializedName("ApplicationId")
        var applicationId: String? = null,

        @Expose
        @SerializedName("DrawAmount")
        var drawAmount: String? = null,

        @Expose
        @SerializedName("AvailableCreditLimit")
        var availableCreditLimit: String? = null,

        @Expose
        @SerializedName("DrawDate")
        var drawDate: String? = null,

        @SerializedName("GlobalCreditLimit")
        var globalCreditLimit: String? = null
)
