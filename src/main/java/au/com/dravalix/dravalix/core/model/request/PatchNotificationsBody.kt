/*
 * Request body that sets a status on one push notification message.
 */
package au.com.dravalix.dravalix.core.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both fields default to null.
 */
data class PatchNotificationsBody(
    @SerializedName("PushNotificationMessageId")
    @Expose
    val messageId: Int? = null,

    @SerializedName("PushNotificationMessageStatus")
    @Expose
    val messageStatus: Int? = null
)
