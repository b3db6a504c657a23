/*
 * Result of an update call: the UpdateSuccess flag defaults to false when missing, and the error
 * stays null unless sent.
 */
package au.com.dravalix.dravalix.core.model.response

import au.com.dravalix.dravalix.core.network.MmeError

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateResponse(
    @Expose @SerializedName("UpdateSuccess") val isSuccess: Boolean = false,
    @Expose @SerializedName("ErrorResult") val error: MmeError? = null
)
