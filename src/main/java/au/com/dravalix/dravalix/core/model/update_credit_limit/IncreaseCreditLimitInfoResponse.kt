/*
 * Holds the server's reply to a credit-limit increase request, which Gson fills from JSON by the
 * serialized names, and makes it Parcelable so Android components can pass it along. writeToParcel
 * puts an int presence flag before each nullable non-string field, and createFromParcel reads the
 * values back in exactly the same order. A change to the fields or their order must therefore be
 * made in both methods.
 */
package au.com.dravalix.dravalix.core.model.update_credit_limit

import android.os.Parcel
import android.os.Parcelable
import au.com.dravalix.dravalix.core.constant.ActionResultType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IncreaseCreditLimitInfoResponse(

    @Expose
    @SerializedName("ActionResult")
    val actionResult: ActionResultType? = null,

    @Expose
    @SerializedName("CreditUpdateActionResults")
    val creditUpdateActionResults: Int? = null,

    @Expose
    @SerializedName("OfferedAmount")
    val offeredAmount: Double? = null,

    @Expose
    @SerializedName("RequestedLimit")
    val requestedLimit: Int? = null,


    @Expose
    @SerializedName("Message")
    val message: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum travels as its constant name, so the reader can only restore names that still
        // exist in ActionResultType; for any other name, valueOf throws IllegalArgumentException.
        if (actionResult == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeString(actionResult.name)
        }
        if (creditUpdateActionResults == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(creditUpdateActionResults)
        }
        if (offeredAmount == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(offeredAmount)
        }
        if (requestedLimit == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(requestedLimit)
        }
        // Message needs no presence flag, because writeString accepts null and readString gives
        // null back.
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IncreaseCreditLimitInfoResponse> {
        override fun createFromParcel(parcel: Parcel): IncreaseCreditLimitInfoResponse {
            // Each nullable value is preceded by a presence flag (0 = null)
            return IncreaseCreditLimitInfoResponse(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // A flag of 1 means a name was written after it, which is what the non-null
                    // assertion on readString relies on.
                    ActionResultType.valueOf(parcel.readString()!!)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readDouble()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<IncreaseCreditLimitInfoResponse?> {
            return arrayOfNulls(size)
        }
    }
}
