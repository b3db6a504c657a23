/*
 * Carries a follow-up endpoint URL and a raw JSON string for a multi-factor form. It parses that
 * string into a MultiFactorFormJson with Gson on demand, and passes both strings through a Parcel
 * in a fixed order.
 */
package au.com.dravalix.dravalix.core.model.bank

import android.os.Parcel
import android.os.Parcelable

import au.com.dravalix.dravalix.core.model.bank.mfa.MultiFactorFormJson

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MultiFactorAuthentication(
        @Expose
        @SerializedName("FollowUpEndpointUrl")
        val followUpEndpointUrl: String? = null,
        @Expose
        @SerializedName("responseJson")
        val multiFactorFormJson: String? = null
): Parcelable {

    /**
     * Get MultiFactorForm object from multiFactorFormJson
     * @return Returns multiFactorFormJson as the MultiFactorFormJson
     */
    val multiFactorFormJsonModel: MultiFactorFormJson?
        get() {
            val gson = Gson()

            if (multiFactorFormJson == null) {
                return null
            }

            // Removes every backslash before parsing, so an escaped body such as {\"a\":1} becomes
            // {"a":1}. The getter builds a new Gson and parses again on each access, and malformed
            // JSON makes Gson throw JsonSyntaxException.
            val cleaned = multiFactorFormJson.replace("\\", "")

            return gson.fromJson<MultiFactorFormJson>(cleaned, MultiFactorFormJson::class.java)
        }

    override fun describeContents() = 0
    /**
     * Writes the URL before the JSON string, matching the read order in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(followUpEndpointUrl)
        writeString(multiFactorFormJson)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MultiFactorAuthentication> = object : Parcelable.Creator<MultiFactorAuthentication> {
            override fun createFromParcel(source: Parcel): MultiFactorAuthentication = MultiFactorAuthentication(
                    source.readString(),
                    source.readString()
            )
            override fun newArray(size: Int): Array<MultiFactorAuthentication?> = arrayOfNulls(size)
        }
    }
}
