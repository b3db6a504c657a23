/*
 * Holds the result of a credit-limit increase or decrease request, filled from JSON by Gson
 * through the serialized names and passed between Android components as a Parcelable.
 * writeToParcel flattens the fields in a fixed order, and CREATOR.createFromParcel reads them back
 * in that same order, so the two methods must change together. Each nullable Boolean, the payment
 * option list and the nested application get a leading presence int. Nested PaymentOptions and
 * ChangeLimitApplication values are written and read inline by their own parcel methods.
 */
package au.com.dravalix.dravalix.core.model.update_credit_limit

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IncreaseOrDecreaseResponse(
    @Expose
    @SerializedName("HasBalanceToPay")
    val hasBalanceToPay: Boolean? = null,

    @Expose
    @SerializedName("PaymentOptions")
    val paymentOptions: List<PaymentOptions>? = null,

    @Expose
    @SerializedName("IsDecreaseLimitUpdated")
    val isDecreaseLimitUpdated: Boolean? = null,

    @Expose
    @SerializedName("IsThirtyDaysDeclined")
    val isThirtyDaysDeclined: Boolean? = null,

    @Expose
    @SerializedName("IsValidForIncrease")
    val isValidForIncrease: Boolean? = null,

    @Expose
    @SerializedName("Message")
    val message: String? = null,

    @Expose
    @SerializedName("Application")
    val changeLimitApplication: ChangeLimitApplication? = null

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable field is encoded as a presence flag followed by the value only when
        // present: null writes 0, true writes 1,1 and false writes 1,0.
        if (hasBalanceToPay == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasBalanceToPay) 1 else 0)
        }

        if (paymentOptions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count comes before the elements, which carry no per-item null flag, so the
            // reader calls PaymentOptions.createFromParcel exactly that many times.
            parcel.writeInt(paymentOptions.size)
            for (inQuestion: PaymentOptions in paymentOptions) {
                inQuestion.writeToParcel(parcel, flags)
            }
        }

        if (isDecreaseLimitUpdated == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isDecreaseLimitUpdated) 1 else 0)
        }

        if (isThirtyDaysDeclined == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isThirtyDaysDeclined) 1 else 0)
        }

        if (isValidForIncrease == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isValidForIncrease) 1 else 0)
        }

        // writeString encodes null itself, so message needs no presence flag.
        parcel.writeString(message)

        if (changeLimitApplication == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Written inline into this parcel, so ChangeLimitApplication.createFromParcel must
            // consume exactly what this writes.
            changeLimitApplication.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<IncreaseOrDecreaseResponse> {

        /**
         * Reads must match writeToParcel's order one for one, because a single extra or missing
         * read shifts every later field.
         */
        override fun createFromParcel(parcel: Parcel): IncreaseOrDecreaseResponse {

            var hasBalanceToPay: Boolean? = null
            var paymentOptions: List<PaymentOptions>? = null
            var isDecreaseLimitUpdated: Boolean? = null
            var isThirtyDaysDeclined: Boolean? = null
            var isValidForIncrease: Boolean? = null
            var changeLimitApplication: ChangeLimitApplication? = null

            // A 0 flag leaves the field null without reading a value; a 1 flag is followed by the
            // value int, so 1,0 gives false.
            if (parcel.readInt() != 0) {
                hasBalanceToPay = parcel.readInt() != 0
            }

            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                // An empty list written as 1,0 is rebuilt as an empty list, not as null.
                val arrayList: ArrayList<PaymentOptions> = ArrayList(size)
                for (n: Int in 0 until size) {
                    arrayList.add(PaymentOptions.createFromParcel(parcel))
                }
                paymentOptions = arrayList
            }

            if (parcel.readInt() != 0) {
                isDecreaseLimitUpdated = parcel.readInt() != 0
            }

            if (parcel.readInt() != 0) {
                isThirtyDaysDeclined = parcel.readInt() != 0
            }

            if (parcel.readInt() != 0) {
                isValidForIncrease = parcel.readInt() != 0
            }

            val message: String? = parcel.readString()

            if (parcel.readInt() != 0) {
                changeLimitApplication = ChangeLimitApplication.createFromParcel(parcel)
            }

            return IncreaseOrDecreaseResponse(
                hasBalanceToPay,
                paymentOptions,
                isDecreaseLimitUpdated,
                isThirtyDaysDeclined,
                isValidForIncrease,
                message,
                changeLimitApplication
            )
        }

        /**
         * Used by the framework when unparcelling arrays; every slot starts null.
         */
        override fun newArray(size: Int): Array<IncreaseOrDecreaseResponse?> {
            return arrayOfNulls(size)
        }
    }
}
