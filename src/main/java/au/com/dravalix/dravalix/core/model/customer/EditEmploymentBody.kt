package au.com.dravalix.dravalix.core.model.customer

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EditEmploymentBody(
    @SerializedName("CustomerId") val customerId: String? = null,
    @SerializedName("EmployerName") val employerName: String? = null,
    @SerializedName("EmploymentSectorId") val employmentSectorId: Int? = null,
    @SerializedName("EmployerPhoneNo") val employerPhoneNo: String? = null
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<EditEmploymentBody> {
            override fun createFromParcel(parcel: Parcel): EditEmploymentBody {
                return EditEmploymentBody(parcel)
            }

            override fun newArray(size: Int): Array<EditEmploymentBody?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Arguments evaluate left to right, so reads follow writeToParcel's order: two strings, a
     * flag, then the phone. The sector id is read only when the flag is nonzero, consuming one int
     * when null and two otherwise.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order here must match the read order in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(customerId)
        parcel.writeString(employerName)
        // Presence flag, followed by the value only when present
        if (employmentSectorId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(employmentSectorId)
        }
        parcel.writeString(employerPhoneNo)
    }
}
