/*
 * Holds one Gson-parsed key/value pair read from the "Key" and "Value" JSON fields.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LookUp(
        @SerializedName("Key")
        @Expose
        var key: Int? = null,
        @SerializedName("Value")
        @Expose
        var value: String? = null) {
    /**
     * A null value displays as empty text.
     */
    override fun toString(): String {
        return value ?: ""
    }
}
