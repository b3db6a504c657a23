package au.com.dravalix.dravalix.core.model.apply

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The server's check of the employment or financial details of a repeat application. When
 * isValid is false, invalidFields holds a message for each field that failed.
 */
data class ValidateResponse(
    @Expose @SerializedName("IsValid") val isValid: Boolean? = null,
    @Expose @SerializedName("InvalidFields") val invalidFields: InvalidFields? = null
)
