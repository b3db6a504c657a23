/*
 * Carries one past repayment transaction read from JSON by Gson and lets Android pass it between
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must keep the same field
 * order: the transaction id, a presence int with the optional amount, then four strings.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PastRepayment(
    @SerializedName("TransactionId")
    @Expose
    val transactionId: String? = null,

    @SerializedName("TranAmount")
    @Expose
    val tranAmount: Double? = null,

    @SerializedName("ApplicationId")
    @Expose
    val applicationId: String? = null,

    @SerializedName("TranDate")
    @Expose
    val tranDate: String? = null,

    @SerializedName("TranDisplayAmount")
    @Expose
    val tranDisplayAmount: String? = null,

    @SerializedName("DateCreated")
    @Expose
    val dateCreated: String? = null

): Parcelable {

    /**
     * Writes the fields in constructor order. For example, an amount of 12.5 writes 1 then 12.5,
     * while a null amount writes only 0 and no double.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(transactionId)
        // Presence flag precedes the optional amount
        if (tranAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(tranAmount)
        }
        parcel.writeString(applicationId)
        parcel.writeString(tranDate)
        parcel.writeString(tranDisplayAmount)
        parcel.writeString(dateCreated)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PastRepayment> {
        /**
         * Reads the fields back in write order. A 0 flag yields null without reading a double, so
         * the following readString calls stay aligned.
         */
        override fun createFromParcel(parcel: Parcel): PastRepayment {
            return PastRepayment(
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Gives the Parcelable framework an all-null array of the requested size.
         */
        override fun newArray(size: Int): Array<PastRepayment?> {
            return arrayOfNulls(size)
        }
    }
}
