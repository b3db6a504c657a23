/*
 * Gson request body that pairs an application id with a card status id; both are strings and
 * default to null.
 */
package au.com.dravalix.dravalix.core.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateCardStatusBody(
    @Expose @SerializedName("ApplicationId")
    var applicationId: String? = null,
    @Expose @SerializedName("CardStatusId")
    var cardStatusId: String? = null
)
