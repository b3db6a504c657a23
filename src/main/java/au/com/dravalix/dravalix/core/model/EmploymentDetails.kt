/*
 * Maps the employment section of a Gson payload and lets it travel between Android components as a
 * Parcelable. writeToParcel writes the five fields in a fixed order, and CREATOR rebuilds them by
 * reading in that same order. Any field that is added, removed or reordered must change on both
 * sides together, or every later value is read from the wrong position.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EmploymentDetails(
    @Expose @SerializedName("PhoneNo") val employerPhoneNo: String? = null,
    @Expose @SerializedName("EmploymentStatusId") val statusId: Int? = null,
    @Expose @SerializedName("EmploymentSectorId") val sectorId: Int? = null,
    @Expose @SerializedName("EmployerName") val employerName: String? = null,
    @Expose @SerializedName("EmploymentLengthId") val lengthId: Int? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EmploymentDetails> {
            // Each nullable Int is written as a presence flag followed by the value
            override fun createFromParcel(parcel: Parcel) = EmploymentDetails(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )

            // Lets the platform build typed arrays when a list of these objects is parcelled.
            override fun newArray(size: Int) = arrayOfNulls<EmploymentDetails>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(employerPhoneNo)
        // For example, statusId 5 writes 1 then 5, while null writes only 0, so the reader knows
        // whether a value Int follows.
        if (statusId == null) writeInt(0) else {
            writeInt(1)
            writeInt(statusId)
        }
        if (sectorId == null) writeInt(0) else {
            writeInt(1)
            writeInt(sectorId)
        }
        writeString(employerName)
        if (lengthId == null) writeInt(0) else {
            writeInt(1)
            writeInt(lengthId)
        }
        Unit
    }
}
