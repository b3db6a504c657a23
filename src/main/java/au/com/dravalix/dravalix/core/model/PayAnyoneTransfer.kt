/*
 * Holds the transfer outcome Gson reads from "IsTransferSuccess", which stays null when the field
 * is absent.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PayAnyoneTransfer(
    @SerializedName("IsTransferSuccess")
    @Expose
    val isTransferSuccess: Boolean? = null
)
