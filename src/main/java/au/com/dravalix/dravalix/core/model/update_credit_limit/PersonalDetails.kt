/*
 * Holds a set of personal details, mapped to and from JSON by Gson through the SerializedName keys
 * and passed between Android components as a Parcelable. writeToParcel writes the fields in a
 * fixed order, and CREATOR.createFromParcel reads them back in exactly that order, so both must
 * change together. Each nullable number, Boolean or address is written as a presence marker (0 for
 * null, 1 otherwise), followed by the value only when it is present. Strings rely on Parcel's own
 * null handling, and the list is written as a count followed by its items.
 */
package au.com.dravalix.dravalix.core.model.update_credit_limit

import android.os.Parcel
import android.os.Parcelable
import au.com.dravalix.dravalix.core.model.Address
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PersonalDetails(
    @field:[SerializedName("ResidentialStatusId") Expose] val residentialStatusId: Int? = null,
    @field:[SerializedName("DependentsTypeId") Expose] val dependentsTypeId: Int? = null,
    @field:[SerializedName("MaritalStatusTypeId") Expose] val maritalStatusTypeId: Int? = null,
    @field:[SerializedName("RequestedAmount") Expose] val requestedAmount: Double? = null,
    @field:[SerializedName("LoanReasonIds") Expose] val loanReasonIds: ArrayList<Int> = arrayListOf(),
    @field:[SerializedName("RequestedDisplayAmount") Expose] val requestedDisplayAmount: String? = null,
    @field:[SerializedName("DateOfBirth") Expose] val dateOfBirth: String? = null,
    @field:[SerializedName("AcceptFinancialHardship") Expose] val acceptFinancialHardship: Boolean? = null,
    @field:[SerializedName("LeadSourceId") Expose] val leadSourceId: Int? = null,
    @field:[SerializedName("CitizenshipStatusId") Expose] val citizenshipStatusId: Int? = null,
    @field:[SerializedName("Duration") Expose] val duration: String? = null,
    @field:[SerializedName("DurationNo") Expose] val durationNo: Int? = null,

    @field:[SerializedName("Address") Expose] val address: Address? = null,
) : Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for the creator
         * when it rebuilds a PersonalDetails from a parcel.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<PersonalDetails> {
            override fun createFromParcel(parcel: Parcel): PersonalDetails {
                // Named arguments are evaluated in the order written, so the reads follow
                // writeToParcel step by step. For example, a null residentialStatusId reads marker
                // 0 and nothing more, while 5 reads marker 1 and then 5.
                return PersonalDetails(
                    residentialStatusId = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                    dependentsTypeId = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                    maritalStatusTypeId = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                    requestedAmount = parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble() },
                    loanReasonIds = ArrayList<Int>().apply {
                        // The count is read first and then that many ints; a count of 0 gives an
                        // empty list, not null, matching the non-null default.
                        val size = parcel.readInt()
                        repeat(size) {
                            add(parcel.readInt())
                        }
                    },
                    requestedDisplayAmount = parcel.readString(),
                    dateOfBirth = parcel.readString(),
                    acceptFinancialHardship = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
                    leadSourceId = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                    citizenshipStatusId = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                    duration = parcel.readString(),
                    durationNo = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                    address = parcel.readInt().takeIf { it != 0 }?.let { Address.CREATOR.createFromParcel(parcel) },
                )
            }

            override fun newArray(size: Int): Array<PersonalDetails?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // The marker comes first because createFromParcel checks it before reading a value;
            // writing a value without it would shift every later read.
            if (residentialStatusId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(residentialStatusId)
            }

            // Write dependentsTypeId
            if (dependentsTypeId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(dependentsTypeId)
            }

            // Write maritalStatusTypeId
            if (maritalStatusTypeId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(maritalStatusTypeId)
            }

            // Write requestedAmount
            if (requestedAmount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(requestedAmount)
            }

            // The size goes before the items so the reader knows how many ints to take.
            writeInt(loanReasonIds.size)
            loanReasonIds.forEach { writeInt(it) }

            // writeString accepts null itself, so strings need no separate marker.
            writeString(requestedDisplayAmount)

            writeString(dateOfBirth)

            // The Boolean takes two ints, the marker and then 1 for true or 0 for false; the
            // reader turns any nonzero value into true.
            if (acceptFinancialHardship == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (acceptFinancialHardship) 1 else 0)
            }

            // Write leadSourceId
            if (leadSourceId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(leadSourceId)
            }

            // Write citizenshipStatusId
            if (citizenshipStatusId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(citizenshipStatusId)
            }

            writeString(duration)

            // Write durationNo
            if (durationNo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(durationNo)
            }

            // The address writes its own fields through its writeToParcel, and Address.CREATOR
            // reads them back. Its layout therefore sits inside this one, after the marker, and
            // must stay in step with it.
            if (address == null) {
                writeInt(0)
            } else {
                writeInt(1)
                address.writeToParcel(parcel, flags)
            }
        }
    }
}
