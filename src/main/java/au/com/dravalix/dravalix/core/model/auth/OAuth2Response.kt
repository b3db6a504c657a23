/*
 * Maps an OAuth 2.0 token response with snake_case JSON keys onto nullable Kotlin properties
 * through Gson annotations.
 */
package au.com.dravalix.dravalix.core.model.auth

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null when its key is absent; expires_in is a lifetime in seconds under
 * OAuth 2.0.
 */
data class OAuth2Response(
    @SerializedName("access_token") @Expose val accessToken: String? = null,
    @SerializedName("expires_in") @Expose val expiresIn: Int? = null,
    @SerializedName("ext_expires_in") @Expose val extExpiresIn: Int? = null,
    @SerializedName("token_type") @Expose val tokenType: String? = null
)
