/*
 * A generic success flag with optional error text; a missing IsSuccess key leaves the flag false.
 */
package au.com.dravalix.dravalix.core.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Response(
                @Expose @SerializedName("IsSuccess") val isSuccess: Boolean=false ,
                @Expose @SerializedName("ErrorMessage") val errorMessage: String? = null
                )
