/*
 * Describes one loan application as Gson decodes it, and passes it between Android components as a
 * Parcelable. writeToParcel writes the six fields in declaration order: strings go in directly,
 * and the Double and Int fields each get a 0/1 presence flag first. createFromParcel in the
 * companion reads them back in that same order.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Loans(

    @Expose
    @SerializedName("ApplicationId")
    var applicationId: String? = null,

    @Expose
    @SerializedName("ApplicationDate")
    var applicationDate: String? = null,

    @Expose
    @SerializedName("OfferedAmount")
    var offeredAmount: Double? = null,

    @Expose
    @SerializedName("OfferedDisplayAmount")
    var offeredDisplayAmount: String? = null,

    @Expose
    @SerializedName("StatusId")
    var statusId: Int? = null,

    @Expose
    @SerializedName("StatusDescription")
    var statusDescription: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(applicationId)
        dest.writeString(applicationDate)
        if (offeredAmount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The null check above makes the value non-null here; `!!` is needed only because a
            // var property cannot be smart-cast.
            dest.writeDouble(offeredAmount!!)
        }
        dest.writeString(offeredDisplayAmount)
        if (statusId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(statusId!!)
        }
        dest.writeString(statusDescription)
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up.
     */
    companion object CREATOR : Parcelable.Creator<Loans> {
        override fun createFromParcel(parcel: Parcel): Loans {
            // Arguments are evaluated left to right, matching the write order; for example, a null
            // offeredAmount reads one 0 flag and no double.
            return Loans(parcel.readString(), parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(), parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Loans?> {
            return arrayOfNulls(size)
        }
    }
}
