/*
 * Request body that sends a PIN under the JSON key Pin.
 */
package au.com.dravalix.dravalix.core.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PinBody(
    @SerializedName("Pin")
    @Expose
    var currentPin: String
)
