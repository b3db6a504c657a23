/*
 * Request body naming the application to close and the reason. Both are nullable and serialized by
 * Gson under their SerializedName keys.
 */
package au.com.dravalix.dravalix.core.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CloseAccountBody(
    @Expose @SerializedName("ApplicationId") var applicationId: String? = null,
    @Expose @SerializedName("TerminateReason") var terminateReason: String? = null
)
