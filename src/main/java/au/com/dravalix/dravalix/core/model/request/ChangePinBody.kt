/*
 * Holds the current, new and confirmation PIN strings for a JSON request, and can be passed
 * through a Parcel. The three strings are parcelled in declaration order, and CREATOR rebuilds the
 * object by reading them back in that same order.
 */
package au.com.dravalix.dravalix.core.model.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChangePinBody(
    @Expose @SerializedName("CurrentPin") var currentPin: String? = null,
    @Expose @SerializedName("NewPin") var newPin: String? = null,
    @Expose @SerializedName("ConfirmNewPin") var confirmNewPin: String? = null
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order is currentPin, newPin, confirmNewPin, and createFromParcel depends on it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(currentPin)
        writeString(newPin)
        writeString(confirmNewPin)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChangePinBody> = object : Parcelable.Creator<ChangePinBody> {
            // A null written by writeString comes back as null from readString, so unset fields
            // survive the round trip.
            override fun createFromParcel(source: Parcel): ChangePinBody = ChangePinBody(
                source.readString(),
                source.readString(),
                source.readString()
            )
            override fun newArray(size: Int): Array<ChangePinBody?> = arrayOfNulls(size)
        }
    }

}
