/*
 * Models a withdrawal reply: success, a flag for amounts under the minimum draw, and an optional
 * MmeError.
 */
package au.com.dravalix.dravalix.core.model.response

import au.com.dravalix.dravalix.core.network.MmeError

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Missing keys leave both flags false.
 */
data class WithdrawResponse(
        @Expose @SerializedName("LocWithdrawSuccess") val isSuccess: Boolean = false,
        @Expose @SerializedName("IsDrawAmountLessThanMinimumDrawAmount") val isLessThanMinimum: Boolean = false,
        @Expose @SerializedName("ErrorResult") val error: MmeError? = null
)
