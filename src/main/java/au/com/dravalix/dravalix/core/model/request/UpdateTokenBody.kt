/*
 * Wraps a single token string as a JSON body under the key Token.
 */
package au.com.dravalix.dravalix.core.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateTokenBody(
    @Expose
    @SerializedName("Token")
    val token: String? = null
)
