/*
 * Holds one saved payment method, either card or bank details, as read from JSON by Gson and
 * passed between Android components as a Parcelable. writeToParcel and CREATOR must keep the same
 * field order, because a parcel stores values by position only and has no field names. The
 * nullable token is the only field written with an extra presence flag; the strings are written
 * directly. The typed payment option is derived from the raw paymentType text each time it is
 * read.
 */
package au.com.dravalix.dravalix.core.model.payment

import android.os.Parcel
import android.os.Parcelable

import au.com.dravalix.dravalix.core.constant.PaymentOptionType

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PaymentMethod (
    @Expose
    @SerializedName("NameOnCard")
    val nameOnCard: String? = null,
    @Expose
    @SerializedName("Token")
    val token: Int? = null,
    @Expose
    @SerializedName("BankStateBranch")
    val bankStateBranch: String? = null,
    @Expose
    @SerializedName("PaymentType")
    val paymentType: String? = null,
    @Expose
    @SerializedName("AccountNumber")
    val accountNumber: String? = null,
    @Expose
    @SerializedName("DisplayText")
    val displayText: String? = null,
    @Expose
    @SerializedName("SortCode")
    val sortCode: String? = null,
    @Expose
    @SerializedName("CardNumber")
    val cardNumber: String? = null,
    @Expose
    @SerializedName("CardExpiryMonth")
    val cardExpiryMonth: String? = null,
    @Expose
    @SerializedName("CardExpiryYear")
    val cardExpiryYear: String? = null,
    @Expose
    @SerializedName("AccountName")
    val accountName: String? = null
) : Parcelable {

    /**
     * Recomputed from paymentType on each access and never stored, so it is not written to the
     * parcel and plays no part in the data class's equals, hashCode or copy.
     */
    val paymentOptionType: PaymentOptionType?
        get() = PaymentOptionType.getByText(paymentType)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nameOnCard)
        // Nullable token: presence flag, then the value when present
        if (token == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(token)
        }
        parcel.writeString(bankStateBranch)
        parcel.writeString(paymentType)
        parcel.writeString(accountNumber)
        parcel.writeString(displayText)
        parcel.writeString(sortCode)
        parcel.writeString(cardNumber)
        parcel.writeString(cardExpiryMonth)
        parcel.writeString(cardExpiryYear)
        parcel.writeString(accountName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentMethod> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // Arguments follow the constructor order and must match the write order. For
                // example, a flag of 1 followed by 42 gives token 42, while a flag of 0 gives null
                // and no further int is read.
                PaymentMethod(
                    readString(),
                    if (readInt() == 0) null else readInt(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<PaymentMethod>(size)
        }
    }
}
