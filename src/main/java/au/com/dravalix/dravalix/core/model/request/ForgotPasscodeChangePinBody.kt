/*
 * Request body for setting a new PIN in the forgotten passcode flow. It carries the customer id, a
 * brand id that defaults to "1", and the new PIN with its confirmation, each under the JSON key
 * given by SerializedName. It is Parcelable, writing the four strings in declaration order and
 * reading them back in that same order.
 */
package au.com.dravalix.dravalix.core.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ForgotPasscodeChangePinBody(
        @Expose
        @SerializedName("CustomerId")
        val customerId: String? = null,

        @Expose
        @SerializedName("BrandId")
        val brandId: String = "1",

        @Expose
        @SerializedName("NewPin")
        var newPin: String? = null,

        @Expose
        @SerializedName("ConfirmNewPin")
        var confirmNewPin: String? = null) : Parcelable {
    /**
     * brandId is non-null, so the read value is asserted with !!, and a null in that position
     * throws NullPointerException.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(customerId)
        parcel.writeString(brandId)
        parcel.writeString(newPin)
        parcel.writeString(confirmNewPin)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ForgotPasscodeChangePinBody> {
        override fun createFromParcel(parcel: Parcel): ForgotPasscodeChangePinBody {
            return ForgotPasscodeChangePinBody(parcel)
        }

        override fun newArray(size: Int): Array<ForgotPasscodeChangePinBody?> {
            return arrayOfNulls(size)
        }
    }
}
