/*
 * Carries a repayment quote that Gson reads from JSON, pairing most numeric amounts with a display
 * string ready to show, and lets it pass between Android components as a Parcelable. writeToParcel
 * writes the eleven fields in constructor order, and CREATOR reads them back in that same order.
 * These two sequences must stay aligned whenever a field is added, removed or reordered.
 */
package au.com.dravalix.dravalix.core.model.apply

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Doubles default to 0.0 and text fields to null when a constructor call leaves them out.
 */
data class ApplyRepayment(
        @Expose @SerializedName("FrequencyTitle") val frequencyTitle: String? = null,
        @Expose @SerializedName("IndividualRepaymentAmount") val individualRepaymentAmount: Double = 0.0,
        @Expose @SerializedName("IndividualRepaymentDisplayAmount") val individualRepaymentDisplayAmount: String? = null,
        @Expose @SerializedName("TotalRepaymentAmount") val totalRepaymentAmount: Double = 0.0,
        @Expose @SerializedName("TotalRepaymentDisplayAmount") val totalRepaymentDisplayAmount: String? = null,
        @Expose @SerializedName("InterestRate") val interestRate: Double = 0.0,
        @Expose @SerializedName("EstablishmentFee") val establishmentFee: Double = 0.0,
        @Expose @SerializedName("EstablishmentDisplayFee") val establishmentDisplayFee: String? = null,
        @Expose @SerializedName("InterestAmount") val interestAmount: Double = 0.0,
        @Expose @SerializedName("InterestDisplayAmount") val interestDisplayAmount: String? = null,
        @Expose @SerializedName("DisclaimerText") val disclaimerText: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * writeString accepts null, so missing text comes back as null. The doubles are non-nullable
     * and are written bare, with no presence flag.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(frequencyTitle)
        out.writeDouble(individualRepaymentAmount)
        out.writeString(individualRepaymentDisplayAmount)
        out.writeDouble(totalRepaymentAmount)
        out.writeString(totalRepaymentDisplayAmount)
        out.writeDouble(interestRate)
        out.writeDouble(establishmentFee)
        out.writeString(establishmentDisplayFee)
        out.writeDouble(interestAmount)
        out.writeString(interestDisplayAmount)
        out.writeString(disclaimerText)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApplyRepayment> = object : Parcelable.Creator<ApplyRepayment> {
            override fun createFromParcel(parcel: Parcel): ApplyRepayment {
                // A Parcel stores no field names, so values are read by position in exactly the
                // string, double, string, double order that writeToParcel uses. One mismatch would
                // shift every later value into the wrong property.
                return ApplyRepayment(parcel.readString(), parcel.readDouble(), parcel.readString(), parcel.readDouble(), parcel.readString(), parcel.readDouble(), parcel.readDouble(), parcel.readString(), parcel.readDouble(), parcel.readString(), parcel.readString())
            }

            // The platform uses this to build typed arrays when it unparcels a collection, and
            // every slot starts as null.
            override fun newArray(size: Int): Array<ApplyRepayment?> {
                return arrayOfNulls(size)
            }
        }
    }

}
