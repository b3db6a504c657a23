/*
 * Carries the filters for a notification request, which Gson serializes under the keys given in
 * its SerializedName annotations.
 */
package au.com.dravalix.dravalix.core.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RequestNotificationsBody(

    @Expose
    @SerializedName("StatusId")
    val statusId: Int? = null,
    @Expose
    @SerializedName("customerId")
    var customerId: String? = null,
    @Expose
    @SerializedName("TotalCount")
    val totalCount: Int? = null,
    @Expose
    @SerializedName("MaxLimit")
    val maxLimit: Int? = null
)
