/*
 * Holds optional employment fields for a customer. Gson serializes them under the @SerializedName
 * keys, and Android can also pass them in a Parcel. writeToParcel and CREATOR.createFromParcel
 * must use the same order: two strings, three flagged ints, then a string. Changing one side alone
 * shifts every later read.
 */
package au.com.dravalix.dravalix.core.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EmploymentDetailsPatchBody(
        @SerializedName("CustomerId")
        @Expose
        val customerId: String? = null,

        @SerializedName("EmployerName")
        @Expose
        val employerName: String? = null,

        @SerializedName("EmploymentStatusId")
        @Expose
        val statusId: Int? = null,

        @SerializedName("EmploymentSectorId")
        @Expose
        val sectorId: Int? = null,

        @SerializedName("EmploymentLengthId")
        @Expose
        val lengthId: Int? = null,

        @SerializedName("EmployerPhoneNo")
        @Expose
        val employerPhoneNo: String? = null
) : Parcelable {

    // Nullable ints are written as a presence flag (0 or 1) followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(customerId)
        writeString(employerName)
        // A null id writes only 0, and a present one writes 1 and then the value, so statusId 4
        // writes 1, 4 and null writes 0.
        if (statusId == null) writeInt(0) else {
            writeInt(1)
            // statusId is a val, so the null check above smart-casts it to Int.
            writeInt(statusId)
        }
        if (sectorId == null) writeInt(0) else {
            writeInt(1)
            writeInt(sectorId)
        }
        if (lengthId == null) writeInt(0) else {
            writeInt(1)
            writeInt(lengthId)
        }
        writeString(employerPhoneNo)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<EmploymentDetailsPatchBody> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // Arguments are evaluated left to right to match the write order, and each flag is
            // read before its value, so a 0 flag reads nothing more.
            EmploymentDetailsPatchBody(
                readString(),
                readString(),
                if (readInt() == 0) null else readInt(),
                if (readInt() == 0) null else readInt(),
                if (readInt() == 0) null else readInt(),
                readString()
            )
        }

        override fun newArray(size: Int): Array<EmploymentDetailsPatchBody?> {
            return arrayOfNulls(size)
        }
    }
}
