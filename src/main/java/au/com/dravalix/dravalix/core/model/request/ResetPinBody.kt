/*
 * Adds Parcelable support to the reset request so it can be passed between Android components,
 * alongside its Gson key mapping.
 */
package au.com.dravalix.dravalix.core.model.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Reset PIN body
 * Data class used for server request to reset the customer's PIN
 */
data class ResetPinBody(
    @SerializedName("EmailAddress")
    var emailAddress: String? = null,

    @SerializedName("MobileNo")
    var mobileNo: String? = null,

    @SerializedName("BrandId")
    var brandId: String? = null
) : Parcelable {

    /**
     * Writes the three strings in constructor order, and createFromParcel reads them back in that
     * same order, so reordering either side would swap the fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(emailAddress)
        parcel.writeString(mobileNo)
        parcel.writeString(brandId)
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResetPinBody> {
        override fun createFromParcel(parcel: Parcel): ResetPinBody {
            return ResetPinBody(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ResetPinBody?> {
            return arrayOfNulls(size)
        }
    }

}
