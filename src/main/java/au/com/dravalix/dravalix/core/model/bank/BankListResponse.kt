/*
 * Wraps the JSON array institutions as Institution entries, defaulting to an empty list.
 */
package au.com.dravalix.dravalix.core.model.bank

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BankListResponse(
    @SerializedName("institutions") @Expose val institutions: List<Institution> = emptyList()
)
