/*
 * Request body for scheduling a callback. Gson writes its fields under capitalised keys;
 * customerId defaults to 0, and both date strings default to null.
 */
package au.com.dravalix.dravalix.core.model.refinance

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ScheduleACallBackBody(
    @SerializedName("CustomerId")
    val customerId: Int? = 0,
    @SerializedName("FromDate")
    val fromDate: String? = null,
    @SerializedName("ToDate")
    val toDate: String? = null
): Parcelable
