package au.com.dravalix.dravalix.core.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Data Model for the Submit Bank Account Request
 */
data class SubmitBankAccountRequest(
    @Expose @SerializedName("ApplicationId")
    val applicationId: String? = null,
    @Expose @SerializedName("AccountNumber")
    val accountNumber: String? = null,
    @Expose @SerializedName("AccountHolderName")
    val accountHolderName: String? = null,
    @Expose @SerializedName("BankStateBranch")
    val bankStateBranch: String? = null
)
