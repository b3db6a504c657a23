/*
 * Wraps one nullable flag, decoded from JSON, for whether a last scheduled payment exists.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LastSchedulePayment(
        @Expose
        @SerializedName("HasLastSchedulePayment")
        var hasLastSchedulePayment: Boolean? = false
)
