/*
 * Holds the forgot-passcode reply and makes it Parcelable by hand. writeToParcel writes a presence
 * flag before each nullable field, and createFromParcel must read them back in the same order.
 */
package au.com.dravalix.dravalix.core.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ForgotPasscodeResponse(
        @Expose
        @SerializedName("IsSent")
        val isSent: Boolean? = null,
        @Expose
        @SerializedName("CustomerId")
        val customerId: Int? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ForgotPasscodeResponse> {
        override fun createFromParcel(parcel: Parcel): ForgotPasscodeResponse {
            return with(parcel) {
                // Arguments are evaluated left to right: isSent's flag and value, then
                // customerId's. A 0 flag reads no value, so ints 1, 1, 0 give isSent true and
                // customerId null.
                ForgotPasscodeResponse(if (readInt() == 0) null else readInt() != 0, if (readInt() == 0) null else readInt())
            }
        }

        override fun newArray(size: Int): Array<ForgotPasscodeResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            isSent?.run {
                writeInt(1)
                writeInt(if (this) 1 else 0)
            } ?: writeInt(0)
            customerId?.run {
                writeInt(1)
                writeInt(this)
            } ?: writeInt(0)
        }
    }
}
