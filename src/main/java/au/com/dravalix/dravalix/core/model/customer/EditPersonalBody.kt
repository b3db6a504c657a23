/*
 * Holds a customer id and optional dependents and marital status type ids, sent as JSON under the
 * SerializedName keys and passed between Android components as a Parcelable. writeToParcel and the
 * private parcel constructor must keep the same field order, and CREATOR rebuilds instances
 * through that constructor.
 */
package au.com.dravalix.dravalix.core.model.customer

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EditPersonalBody(
    @SerializedName("CustomerId") val customerId: String? = null,
    @SerializedName("DependentsTypeId") val dependentsTypeId: Int? = null,
    @SerializedName("MaritalStatusTypeId") val maritalStatusTypeId: Int? = null
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<EditPersonalBody> {
            override fun createFromParcel(parcel: Parcel): EditPersonalBody {
                return EditPersonalBody(parcel)
            }

            override fun newArray(size: Int): Array<EditPersonalBody?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads the string, then for each id a flag and, only when the flag is nonzero, its value. For
     * example, null dependents with marital status 3 reads 0, then 1 and 3.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(customerId)
        // Presence flag, followed by the value only when present
        if (dependentsTypeId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(dependentsTypeId)
        }
        if (maritalStatusTypeId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(maritalStatusTypeId)
        }
    }
}
