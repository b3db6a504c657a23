/*
 * Holds a terminate reason that Gson reads and writes under the JSON key TerminateReason, with a
 * short toString.
 */
package au.com.dravalix.dravalix.core.model.loc

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TerminateBody(

    @SerializedName("TerminateReason")
    @Expose
    val terminateReason: String? = null
) {

    override fun toString(): String {
        return "TerminateBody(terminateReason=$terminateReason)"
    }
}
