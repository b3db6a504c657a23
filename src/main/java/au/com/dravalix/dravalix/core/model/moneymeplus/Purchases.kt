/*
 * Describes one purchase, with its partner, amounts and dates, as nullable strings filled by Gson
 * from JSON. It is Parcelable so it can pass between Android components. writeToParcel and
 * createFromParcel must handle the seven fields in the same order.
 */
package au.com.dravalix.dravalix.core.model.moneymeplus

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Purchases(
        @Expose
        @SerializedName("PartnerName")
        val partnerName: String? = null,

        @Expose
        @SerializedName("PurchaseAmount")
        val purchaseAmount: String? = null,

        @Expose
        @SerializedName("InterestFreeEndDisplayDate")
        val interestFreeEndDisplayDate: String? = null,

        @Expose
        @SerializedName("FundedDate")
        val fundedDate: String? = null,

        @Expose
        @SerializedName("PurchaseDisplayAmount")
        val purchaseDisplayAmount: String? = null,

        @Expose
        @SerializedName("InterestFreeEndDate")
        val interestFreeEndDate: String? = null,

        @Expose
        @SerializedName("FundedDisplayDate")
        val fundedDisplayDate: String? = null
) : Parcelable {

    /**
     * Writes the seven strings in constructor order. writeString accepts null, so missing values
     * survive the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(partnerName)
        parcel.writeString(purchaseAmount)
        parcel.writeString(interestFreeEndDisplayDate)
        parcel.writeString(fundedDate)
        parcel.writeString(purchaseDisplayAmount)
        parcel.writeString(interestFreeEndDate)
        parcel.writeString(fundedDisplayDate)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android runtime finds it as the static creator field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<Purchases> {
        /**
         * Reads the strings by position, so the order must match writeToParcel exactly. A swap
         * would silently put fundedDate into interestFreeEndDisplayDate, for example.
         */
        override fun createFromParcel(parcel: Parcel): Purchases {
            return Purchases(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        /**
         * Returns a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<Purchases?> {
            return arrayOfNulls(size)
        }
    }
}
