/*
 * Gson model of an error body, read from capitalised JSON keys. The numeric type resolves to an
 * ErrorType, and a user message counts only when it has visible text.
 */
package au.com.dravalix.dravalix.core.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MmeError(
    @SerializedName("Title")
    @Expose
    val title: String? = null,
    @SerializedName("ErrorType")
    @Expose
    val type: Int? = null,
    @SerializedName("UserErrorMessage")
    @Expose
    val userError: String? = null,
    @SerializedName("SystemErrorMessage")
    @Expose
    val systemError: String? = null,
    @SerializedName("Message")
    @Expose
    val message: String? = null
) {
    fun getErrorType(): ErrorType? {
        return ErrorType.getByCode(type)
    }

    fun hasUserError(): Boolean {
        // An empty or whitespace-only message counts as absent, the same as null.
        return userError != null && userError.isNotBlank()
    }
}
