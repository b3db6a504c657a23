/*
 * Describes one payment option inside a credit-limit response, mapped from JSON by Gson and
 * carried across Android components as a Parcelable. Its four strings are written and read in one
 * fixed order, and the enclosing response relies on this to read each option inline.
 */
package au.com.dravalix.dravalix.core.model.update_credit_limit

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PaymentOptions(
    @Expose
    @SerializedName("Type")
    val type: String? = null,

    @Expose
    @SerializedName("Amount")
    val amount: String? = null,

    @Expose
    @SerializedName("DisplayAmount")
    val displayAmount: String? = null,

    @Expose
    @SerializedName("DisplayType")
    val displayType: String? = null

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(amount)
        parcel.writeString(displayAmount)
        parcel.writeString(displayType)
    }

    companion object CREATOR : Parcelable.Creator<PaymentOptions> {
        override fun createFromParcel(parcel: Parcel): PaymentOptions {
            // Named arguments are evaluated in the order written here, and that order must match
            // writeToParcel.
            return PaymentOptions(
                type = parcel.readString(),
                amount = parcel.readString(),
                displayAmount = parcel.readString(),
                displayType = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PaymentOptions?> {
            return arrayOfNulls(size)
        }
    }
}
