package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Represents a loan repayment
 */
data class Repayment(
        @field:SerializedName("RepaymentDisplayDate") @field:Expose val repaymentDisplayDate: String? = null,
        @field:SerializedName("RepaymentDisplayAmount") @field:Expose val repaymentDisplayAmount: String? = null,
        @field:SerializedName("RepaymentAmount") @field:Expose val repaymentAmount: String? = null,
        @field:SerializedName("Status") @field:Expose val status: String? = null,
        @field:SerializedName("CollectedTransactionType") @field:Expose val collectedTransactionType: String? = null,
        @field:SerializedName("IsPending") @field:Expose val isPending: Boolean? = null,
        @field:SerializedName("HasRescheduleOption") @field:Expose val hasRescheduleOption: Boolean? = null,
        @field:SerializedName("ApplicationId") @field:Expose val applicationId: String? = null,
        @field:SerializedName("Collected") @field:Expose val collected: Boolean? = null,
        @field:SerializedName("NextRepaymentAmount") @field:Expose val nextRepaymentAmount: String? = null,
        @field:SerializedName("NextRepaymentDisplayDateTime") @field:Expose val nextRepaymentDisplayDateTime: String? = null,
        @field:SerializedName("NextRepaymentDisplayAmount") @field:Expose val nextRepaymentDisplayAmount: String? = null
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
        // Parcel keeps no field names, so this write order must match the read order in CREATOR
        // exactly. Adding, removing or swapping a field on one side only shifts every later read
        // onto the wrong value.
        dest.apply {
            writeString(repaymentDisplayDate)
            writeString(repaymentDisplayAmount)
            writeString(repaymentAmount)
            writeString(status)
            writeString(collectedTransactionType)
            // A nullable Boolean is written as a presence int (0 = null, 1 = present), then as 0
            // or 1 if present. This way null, false and true all survive the round trip. For
            // example, false writes 1 then 0, and null writes a single 0.
            if(isPending == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (isPending == true) 1 else 0)
            }
            if(hasRescheduleOption == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (hasRescheduleOption == true) 1 else 0)
            }
            writeString(applicationId)
            // The reader tests this flag with != 0 rather than == 0. Both mean the same, since
            // only 0 or 1 is ever written.
            if(collected == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (collected == true) 1 else 0)
            }
            writeString(nextRepaymentAmount)
            writeString(nextRepaymentDisplayDateTime)
            writeString(nextRepaymentDisplayAmount)
        }
    }

    /**
     * Creates a new instance of the Parcelable class, instantiating it from the given Parcel
     * whose data had previously been written by Parcelable.writeToParcel
     */
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Repayment> = object : Parcelable.Creator<Repayment> {
            // Nullable booleans are stored as a presence flag followed by the value
            override fun createFromParcel(p: Parcel) = Repayment(
                    repaymentDisplayDate = p.readString(),
                    repaymentDisplayAmount = p.readString(),
                    repaymentAmount = p.readString(),
                    status = p.readString(),
                    collectedTransactionType = p.readString(),
                    isPending = if (p.readInt() == 0) null else p.readInt() != 0,
                    hasRescheduleOption =  if (p.readInt() == 0) null else p.readInt() != 0,
                    applicationId = p.readString(),
                    collected = if(p.readInt() != 0) p.readInt() != 0 else null,
                    nextRepaymentAmount = p.readString(),
                    nextRepaymentDisplayDateTime = p.readString(),
                    nextRepaymentDisplayAmount = p.readString()
            )
            override fun newArray(size: Int) = arrayOfNulls<Repayment>(size)
        }
    }
}
