/*
 * Carries deep-link attribution values, read by Gson from short or snake_case JSON keys, and
 * passes them between Android components as a Parcelable. The raw deep_link_value is kept as a
 * string and mapped to a known screen only when destination_2 is read. The parcel write and read
 * must stay in the same field order.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable
import au.com.dravalix.dravalix.core.constant.DestinationScreen
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeepLinkData(
    @field:Expose
    @field:SerializedName("af_dp")
    var afDp: String? = null,
    @field:Expose
    @field:SerializedName("c")
    var c: String? = null,
    @field:Expose
    @field:SerializedName("media_source")
    var mediaSource: String? = null,
    @field:Expose
    @field:SerializedName("link")
    var link: String? = null,
    @field:Expose
    @field:SerializedName("campaign")
    var campaign: String? = null,
    @field:Expose
    @field:SerializedName("pid")
    var pid: String? = null,
    @field:Expose
    @field:SerializedName("deep_link_value")
    var destination: String? = null
) : Parcelable {

    // Resolves the raw deep link value to a known screen.
    // Named with a suffix because the `destination` property already generates getDestination().
    val destination_2: DestinationScreen?
        get() = DestinationScreen.getByText(destination)

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the seven strings in constructor order and ignores flags; createFromParcel reads them
     * back by position, so any added or reordered field must change in both places.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(afDp)
        writeString(c)
        writeString(mediaSource)
        writeString(link)
        writeString(campaign)
        writeString(pid)
        writeString(destination)
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up when
     * recreating this class from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<DeepLinkData> {
        override fun createFromParcel(parcel: Parcel): DeepLinkData {
            return with(parcel) {
                DeepLinkData(
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString()
                )
            }
        }

        /**
         * Returns an array of the requested size holding only nulls.
         */
        override fun newArray(size: Int): Array<DeepLinkData?> {
            return arrayOfNulls(size)
        }
    }

}
