package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Represents an entry in a loan repayment schedule
 */
data class RepaymentSchedule(

        @field:SerializedName("AmortizationStatus") @field:Expose val amortizationStatus : String? = null,
        @field:SerializedName("AmortizationStatusId") @field:Expose val amortizationStatusId : String? = null,
        @field:SerializedName("PaymentDisplayAmount") @field:Expose val paymentDisplayAmount : String? = null,
        @field:SerializedName("ApplicationId") @field:Expose val applicationId : String? = null,
        @field:SerializedName("PaymentDisplayDate") @field:Expose val paymentDisplayDate : String? = null,
        @field:SerializedName("PaymentAmount") @field:Expose val paymentAmount : String? = null,
        @field:SerializedName("PaymentDate") @field:Expose val paymentDate : String? = null

) : Parcelable {

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     * @return a bitmask indicating the set of special object types marshalled by the Parcelable.
     */
    override fun describeContents() = 0

    /**
     * Flatten this object in to a Parcel
     * @param dest The Parcel in which the object should be written.
     * @param flag  Additional flags about how the object should be written.
     * May be 0 or [Parcelable]
     */
    override fun writeToParcel(dest: Parcel, flag: Int) {
        // All seven fields are strings, written in declaration order. CREATOR reads them back in
        // this same order, so both lists must change together or every later field shifts.
        dest.apply {
            writeString(amortizationStatus)
            writeString(amortizationStatusId)
            writeString(paymentDisplayAmount)
            writeString(applicationId)
            writeString(paymentDisplayDate)
            writeString(paymentAmount)
            writeString(paymentDate)
        }
    }

    /**
     * Creates a new instance of the Parcelable class, instantiating it from the given Parcel
     * whose data had previously been written by Parcelable.writeToParcel
     */
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<RepaymentSchedule> = object : Parcelable.Creator<RepaymentSchedule> {
            // Named arguments run in the order written, not in constructor parameter order. This
            // list therefore fixes the read sequence and must mirror writeToParcel.
            override fun createFromParcel(p: Parcel) = RepaymentSchedule(
                    amortizationStatus = p.readString(),
                    amortizationStatusId = p.readString(),
                    paymentDisplayAmount = p.readString(),
                    applicationId = p.readString(),
                    paymentDisplayDate = p.readString(),
                    paymentAmount = p.readString(),
                    paymentDate = p.readString()
            )
            // Returns an array of the requested size filled with nulls, for Parcel to fill when
            // reading arrays of this type.
            override fun newArray(size: Int) = arrayOfNulls<RepaymentSchedule>(size)
        }
    }
}
