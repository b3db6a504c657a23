/*
 * Gson model pairing a place id, which may be null, with a non-null name.
 */
package au.com.dravalix.dravalix.core.model.applyv2

import com.google.gson.annotations.SerializedName

data class Place(@SerializedName("placeId")
                 val placeId: String?,
                 @SerializedName("name")
                 val name: String)
