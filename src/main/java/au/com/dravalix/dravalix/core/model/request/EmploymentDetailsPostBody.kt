/*
 * Holds mutable employment fields for an application, which Gson serializes under the
 * @SerializedName keys and Android can pass through a Parcel. The parcel layout is applicationId,
 * then employerName, then three ints that each follow a 0/1 presence flag, then employerPhoneNo.
 * writeToParcel and createFromParcel must change together, or later fields read the wrong values.
 */
package au.com.dravalix.dravalix.core.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EmploymentDetailsPostBody(
    @SerializedName("ApplicationId")
    @Expose
    var applicationId: String? = null,

    @SerializedName("EmployerName")
    @Expose
    var employerName: String? = null,

    @SerializedName("EmploymentStatusId")
    @Expose
    var statusId: Int? = null,

    @SerializedName("EmploymentSectorId")
    @Expose
    var sectorId: Int? = null,

    @SerializedName("EmploymentLengthId")
    @Expose
    var lengthId: Int? = null,

    @SerializedName("EmployerPhoneNo")
    @Expose
    var employerPhoneNo: String? = null
) : Parcelable {

    // Nullable ints are written as a presence flag (0 or 1) followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(applicationId)
        writeString(employerName)
        if (statusId == null) writeInt(0) else {
            writeInt(1)
            // The properties are vars, so Kotlin does not smart-cast after the null check, and !!
            // is needed to get an Int.
            writeInt(statusId!!)
        }
        if (sectorId == null) writeInt(0) else {
            writeInt(1)
            writeInt(sectorId!!)
        }
        if (lengthId == null) writeInt(0) else {
            writeInt(1)
            writeInt(lengthId!!)
        }
        writeString(employerPhoneNo)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<EmploymentDetailsPostBody> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // Reads follow the write order. A 0 flag yields null without reading a value, and a 1
            // flag reads the int that follows it.
            EmploymentDetailsPostBody(
                readString(),
                readString(),
                if (readInt() == 0) null else readInt(),
                if (readInt() == 0) null else readInt(),
                if (readInt() == 0) null else readInt(),
                readString()
            )
        }

        override fun newArray(size: Int): Array<EmploymentDetailsPostBody?> {
            return arrayOfNulls(size)
        }
    }
}
