/*
 * Gson model holding the access token read from the "AccessToken" JSON key.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RefreshToken(@SerializedName("AccessToken")
                       @Expose
                       val accessToken : String)
