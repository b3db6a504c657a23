package au.com.dravalix.dravalix.core.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Data class used for server request to refresh bank details for a repeat application
 */

data class RunRefreshBankForRepeatRequest(

    @Expose
    @SerializedName("ApplicationId")
    val applicationId: String? = null,
    @Expose
    @SerializedName("ChangeBankAccount")
    val changeBankAccount: Boolean? = null
)
