/*
 * Holds a rating and feedback text for a customer and application, serialized by Gson under the
 * capitalized keys in @SerializedName.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, and only brandId has a non-null default (1), so it is sent as 1 unless
 * a caller overrides it.
 */
data class SaveFeedbackBody(
    @SerializedName("ApplicationId")
    @Expose
    val applicationId: Int? = null,
    @SerializedName("BrandId")
    @Expose
    val brandId: Int? = 1,
    @SerializedName("CustomerId")
    @Expose
    val customerId: Int? = null,
    @SerializedName("EventType")
    @Expose
    val eventType: String? = null,
    @SerializedName("Feedback")
    @Expose
    val feedback: String? = null,
    @SerializedName("Rating")
    @Expose
    val rating: Int? = null,
)
