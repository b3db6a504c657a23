/*
 * Holds the PIN change reply. pinChangeSuccess defaults to false rather than null, and ErrorResult
 * maps to errorMessage.
 */
package au.com.dravalix.dravalix.core.model.response

import au.com.dravalix.dravalix.core.network.MmeError

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChangePinResponse(
        @Expose
        @SerializedName("IsChangePinSuccess")
        val pinChangeSuccess: Boolean = false,
        @Expose
        @SerializedName("ErrorResult")
        val errorMessage: MmeError? = null
)
