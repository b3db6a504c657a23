/*
 * Request body naming the recipient IDs to delete for an application; the ID list starts empty
 * rather than null but may be set to null.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeleteCustomerRecipients(
    @field:Expose
    @field:SerializedName("ApplicationId")
    var applicationId: String? = null,

    @field:Expose
    @field:SerializedName("CustomerRecipientIds")
    var customerRecipientIds: List<Int>? = emptyList()
)
