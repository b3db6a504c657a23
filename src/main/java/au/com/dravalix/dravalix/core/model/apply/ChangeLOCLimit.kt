/*
 * Holds a new credit limit and an application id, both optional, and makes them Parcelable by
 * hand. The nullable Int is written behind a presence flag that createFromParcel checks before it
 * reads the value, and the id always follows as a string.
 */
package au.com.dravalix.dravalix.core.model.apply

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChangeLOCLimit(
        @Expose @SerializedName("NewCreditLimit") val newCreditLimit: Int? = null,
        @Expose @SerializedName("ApplicationId") val applicationId: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A leading 0 marks a missing limit; otherwise 1 is followed by the value
        if (newCreditLimit == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(newCreditLimit)
        }
        out.writeString(applicationId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChangeLOCLimit> = object : Parcelable.Creator<ChangeLOCLimit> {
            override fun createFromParcel(parcel: Parcel): ChangeLOCLimit {
                // The flag is read first. A limit of 250 is written as 1, 250, id, while a null
                // limit is written as 0, id, so no value read happens and readString picks up the
                // id.
                return ChangeLOCLimit(if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readString())
            }

            override fun newArray(size: Int): Array<ChangeLOCLimit?> {
                return arrayOfNulls(size)
            }
        }
    }

}
