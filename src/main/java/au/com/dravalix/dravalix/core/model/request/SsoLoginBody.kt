/*
 * Single sign-on login request body serialized by Gson; all four fields are non-null with no
 * defaults, so each must be supplied.
 */
package au.com.dravalix.dravalix.core.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SsoLoginBody(
    @Expose @SerializedName("Token")
    var token: String,
    @Expose @SerializedName("BrandId")
    var brandId: String,
    @Expose @SerializedName("LeadSourceId")
    var leadSourceId: String,
    @Expose @SerializedName("MixpanelId")
    var mixpanelId: String

)
