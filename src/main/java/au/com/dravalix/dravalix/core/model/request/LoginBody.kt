/*
 * Carries login credentials with brand, analytics and push identifiers as a JSON request body.
 */
package au.com.dravalix.dravalix.core.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * brandId defaults to "1". mixpanelId and pushServiceId are private, so callers can set them only
 * through the constructor. The three trailing vars start as null.
 */
data class LoginBody(
    @SerializedName("Username")
    @Expose
    val user: String,

    @SerializedName("Password")
    @Expose
    val password: String,

    @SerializedName("BrandId")
    @Expose
    val brandId: String = "1",

    @SerializedName("MixpanelId")
    @Expose
    private val mixpanelId: String,

    @SerializedName("PushServiceId")
    @Expose
    private val pushServiceId: String,

    @SerializedName("AppsFlyerData")
    @Expose
    var appsFlyerData: AppsFlyerData? = null,

    @SerializedName("MediaSource")
    @Expose
    var mediaSource: String? = null,

    @SerializedName("CampaignId")
    @Expose
    var campaignId: String? = null
)
