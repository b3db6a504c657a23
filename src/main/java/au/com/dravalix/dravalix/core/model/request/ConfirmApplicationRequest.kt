/*
 * Gson request body with an optional application id and a ChangeBankAccount flag that defaults to
 * false.
 */
package au.com.dravalix.dravalix.core.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ConfirmApplicationRequest(
    @SerializedName("ApplicationId")
    @Expose
    val applicationId: String? = null,

    @SerializedName("ChangeBankAccount")
    @Expose
    val changeBankAccount: Boolean = false
)
