/*
 * Request body that starts the forgotten passcode flow for a username, sent with a brand id that
 * defaults to "1". It is Parcelable, writing username and then brandId and reading them back in
 * that order.
 */
package au.com.dravalix.dravalix.core.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ForgotPasscodeRequest(
        @Expose
        @SerializedName("Username")
        val username: String? = null,

        @Expose
        @SerializedName("BrandId")
        val brandId: String = "1") : Parcelable {

    /**
     * The !! on the second read matches the non-null brandId, so a parcel holding null there
     * throws NullPointerException instead of building the object.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(username)
        parcel.writeString(brandId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ForgotPasscodeRequest> {
        override fun createFromParcel(parcel: Parcel): ForgotPasscodeRequest {
            return ForgotPasscodeRequest(parcel)
        }

        override fun newArray(size: Int): Array<ForgotPasscodeRequest?> {
            return arrayOfNulls(size)
        }
    }

}
