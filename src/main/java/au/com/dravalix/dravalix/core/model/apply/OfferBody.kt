/*
 * Carries an offer's duration and amount as a Gson-serialised JSON body.
 */
package au.com.dravalix.dravalix.core.model.apply

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Properties are var and nullable without defaults.
 */
data class OfferBody(

        @SerializedName("MonthlyDuration")
        @Expose
        var monthlyDurationValue: Int?,

        @SerializedName("OfferedAmount")
        @Expose
        var offeredAmount: String?

)
