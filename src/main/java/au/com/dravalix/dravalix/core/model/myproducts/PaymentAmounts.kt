/*
 * Holds one payment amount that Gson reads from the JSON keys DisplayType, Type, Amount and
 * DisplayAmount, and passes it between Android components as a Parcelable. writeToParcel and
 * CREATOR must keep the same field order.
 */
package au.com.dravalix.dravalix.core.model.myproducts

import android.os.Parcel
import android.os.Parcelable

import au.com.dravalix.dravalix.core.constant.PaymentAmountType

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PaymentAmounts(
    @Expose
    @SerializedName("DisplayType")
    val displayType: String? = null,

    @Expose
    @SerializedName("Type")
    val type: String? = null,

    @Expose
    @SerializedName("Amount")
    val amount: Double? = null,
    @Expose
    @SerializedName("DisplayAmount")
    val displayAmount: String? = null
) : Parcelable {


    /**
     * Worked out from type through PaymentAmountType.getByText each time it is read. It has no
     * backing field, so neither Gson nor the Parcel carries it.
     */
    val paymentAmountType: PaymentAmountType?
        get() = PaymentAmountType.getByText(type)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayType)
        parcel.writeString(type)
        // A 0/1 flag comes before the double so a null amount survives the trip. For example, 12.5
        // writes 1 and then 12.5, while null writes only 0.
        if (amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(amount)
        }
        parcel.writeString(displayAmount)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentAmounts> {
            // Reads in the order that writeToParcel writes.
            override fun createFromParcel(parcel: Parcel) = PaymentAmounts(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<PaymentAmounts>(size)
        }
    }
}
