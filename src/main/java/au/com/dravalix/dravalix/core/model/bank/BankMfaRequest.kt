/*
 * Groups an application id, bank feed account id, follow-up endpoint URL and a list of Field
 * entries under PascalCase JSON keys, each defaulting to null.
 */
package au.com.dravalix.dravalix.core.model.bank

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BankMfaRequest(
    @SerializedName("ApplicationId") @Expose val applicationId: String? = null,
    @SerializedName("BankFeedAccountId") @Expose val bankFeedAccountId: String? = null,
    @SerializedName("FollowUpEndPointUrl") @Expose val followUpEndPointUrl: String? = null,
    @SerializedName("Fields") @Expose val fields: List<Field>? = null
)
