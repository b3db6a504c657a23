/*
 * Holds two flags read by Gson from the named JSON keys: whether customer feedback is shown at
 * all, and whether it is shown upon login.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DisplayCustomerFeedbackResponse(
    @Expose
    @SerializedName("DisplayCustomerFeedback")
    val displayCustomerFeedback: Boolean? = false,
    @Expose
    @SerializedName("DisplayCustomerFeedbackUponLogin")
    val displayCustomerFeedbackUponLogin: Boolean? = false
)
