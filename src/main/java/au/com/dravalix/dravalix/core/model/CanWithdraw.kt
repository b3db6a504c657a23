/*
 * Holds a nullable Boolean that Gson reads from the "CanWithdraw" JSON key.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CanWithdraw(
    @Expose
    @SerializedName("CanWithdraw")
    var canWithdraw: Boolean? = null
)
