/*
 * Carries three nullable attribution strings into a JSON request and across Android Parcels.
 * writeToParcel writes them in a fixed order, and CREATOR reads them back in that same order, so
 * the two sides must change together.
 */
package au.com.dravalix.dravalix.core.model.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AppsFlyerData(
        @Expose @SerializedName("AppsFlyerId") val appsFlyerId: String?,
        @Expose @SerializedName("CampaignId") val campaignId: String?,
        @Expose @SerializedName("MediaSource") val mediaSource: String?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Because of with(dest), the method's return type follows the last writeString call, which is
     * Unit.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(appsFlyerId)
        writeString(campaignId)
        writeString(mediaSource)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppsFlyerData> = object : Parcelable.Creator<AppsFlyerData> {
            // The reads mirror the write order. Since all three values are plain strings,
            // reordering either side would silently swap values.
            override fun createFromParcel(source: Parcel): AppsFlyerData =
                    AppsFlyerData(
                            source.readString(),
                            source.readString(),
                            source.readString()
                    )

            // Returns an array of the requested size filled with null.
            override fun newArray(size: Int): Array<AppsFlyerData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
