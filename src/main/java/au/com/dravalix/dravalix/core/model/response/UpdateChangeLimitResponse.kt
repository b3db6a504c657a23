/*
 * Reports whether a change-limit update succeeded, with an optional MmeError; missing keys default
 * to false and null respectively.
 */
package au.com.dravalix.dravalix.core.model.response

import au.com.dravalix.dravalix.core.network.MmeError

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateChangeLimitResponse(
    @Expose @SerializedName("IsUpdateSuccess") val isUpdateSuccess: Boolean=false,
    @Expose @SerializedName("ErrorResult") val error: MmeError? = null
)
