/*
 * Holds a loan applicant's personal details, mapping JSON keys through Gson annotations and moving
 * the object between Android components as a Parcelable. writeToParcel flattens the fields into a
 * Parcel, and CREATOR.createFromParcel rebuilds them by reading values back in exactly the same
 * order, so the two methods must change together. Nullable numbers and booleans carry a presence
 * flag, the nested Address writes itself inline, and the reason list is stored as a count followed
 * by its entries.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null or an empty list, so Gson and callers can build partial objects;
 * requestedAmount is the only mutable property.
 */
data class PersonalDetails (

    @Expose
    @SerializedName("DateOfBirth")
    val dateOfBirth: String? = null,

    @Expose
    @SerializedName("LeadSourceId")
    val leadSourceId: Int? = null,

    @Expose
    @SerializedName("DependentsTypeId")
    val dependentsTypeId: Int? = null,

    @Expose
    @SerializedName("ResidentialStatusId")
    val residentialStatusId: Int? = null,

    @Expose
    @SerializedName("AcceptFinancialHardship")
    val acceptFinancialHardship: Boolean? = null,

    @Expose
    @SerializedName("DurationNo")
    val durationNumber: Int? = null,

    @Expose
    @SerializedName("Duration")
    val durationDisplay: String? = null,

    @Expose
    @SerializedName("Address")
    val address: Address? = null,

    @Expose
    @SerializedName("RequestedAmount")
    var requestedAmount: Double? = null,

    @Expose
    @SerializedName("RequestedDisplayAmount")
    val requestedDisplayAmount: String? = null,

    @Expose
    @SerializedName("MaritalStatusTypeId")
    val maritalStatusId: Int? = null,

    @Expose
    @SerializedName("CitizenshipStatusId")
    val citizenshipId: Int? = null,

    @Expose
    @SerializedName("LoanReasonIds")
    val loanReasonIdList: ArrayList<Int> = arrayListOf()

) : Parcelable {

    // Nullable values are preceded by a 0/1 presence flag
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Strings need no presence flag because Parcel.writeString stores null itself and
        // readString returns it.
        parcel.writeString(dateOfBirth)
        val leadSourceId = this.leadSourceId
        if (leadSourceId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(leadSourceId)
        }
        val dependentsTypeId = this.dependentsTypeId
        if (dependentsTypeId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(dependentsTypeId)
        }
        val residentialStatusId = this.residentialStatusId
        if (residentialStatusId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(residentialStatusId)
        }
        val acceptFinancialHardship = this.acceptFinancialHardship
        if (acceptFinancialHardship == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A Boolean takes two ints: false becomes 1 then 0, true becomes 1 then 1, and null
            // becomes a single 0.
            parcel.writeInt(if (acceptFinancialHardship) 1 else 0)
        }
        val durationNumber = this.durationNumber
        if (durationNumber == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(durationNumber)
        }
        parcel.writeString(durationDisplay)
        // The flag is written before Address's own fields, so Address.CREATOR must consume exactly
        // what Address.writeToParcel writes, or every later field is misread.
        parcel.writeInt(if (address == null) 0 else 1 )
        address?.writeToParcel(parcel, flags)
        val requestedAmount = this.requestedAmount
        if (requestedAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The amount is stored as a double after its flag, so it must be read back with
            // readDouble rather than readInt.
            parcel.writeDouble(requestedAmount)
        }
        parcel.writeString(requestedDisplayAmount)
        val maritalStatusId = this.maritalStatusId
        if (maritalStatusId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(maritalStatusId)
        }
        val citizenshipId = this.citizenshipId
        if (citizenshipId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(citizenshipId)
        }
        // The size comes first so the reader knows how many ints follow; an empty list writes only
        // a single 0.
        parcel.writeInt(loanReasonIdList.size)
        loanReasonIdList.forEach { parcel.writeInt(it) }
    }

    /**
     * Zero means the parcel contains no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PersonalDetails> {
            override fun newArray(size: Int) = arrayOfNulls<PersonalDetails>(size)

            override fun createFromParcel(source: Parcel): PersonalDetails {
                val dob = source.readString()
                // The condition's readInt consumes the presence flag before the branch reads the
                // value, so a null entry uses one int and a present entry uses two.
                val leadSourceId = if (source.readInt() == 0) null else source.readInt()
                val dependenceId = if (source.readInt() == 0) null else source.readInt()
                val residentialStatusId = if (source.readInt() == 0) null else source.readInt()
                val acceptFinancialHardship = if (source.readInt() == 0) null else source.readInt() != 0
                val durationNumber = if (source.readInt() == 0) null else source.readInt()
                val durationDisplay = source.readString()
                // Any non-zero flag means an Address follows, matching the 1 written for a present
                // address.
                val address = if (source.readInt() != 0) Address.CREATOR.createFromParcel(source) else null
                val ramount = if (source.readInt() == 0) null else source.readDouble()
                val rdAmount = source.readString()
                val maritalStatusId = if (source.readInt() == 0) null else source.readInt()
                val citizenshipStatusId = if (source.readInt() == 0) null else source.readInt()
                val loanReasonsListSize = source.readInt()
                // The count read back sizes the list before filling it; for reasons [2, 5, 7] the
                // parcel holds 3, 2, 5, 7.
                val loanReasons = ArrayList<Int>(loanReasonsListSize)
                (0 until loanReasonsListSize).forEach { _ ->
                    loanReasons.add(source.readInt())
                }

                // Named arguments keep each local tied to its property even though several locals
                // use different names from the fields.
                return PersonalDetails(
                    dateOfBirth = dob,
                    leadSourceId = leadSourceId,
                    dependentsTypeId = dependenceId,
                    residentialStatusId = residentialStatusId,
                    acceptFinancialHardship = acceptFinancialHardship,
                    durationNumber = durationNumber,
                    durationDisplay = durationDisplay,
                    address = address,
                    requestedAmount = ramount,
                    requestedDisplayAmount = rdAmount,
                    maritalStatusId = maritalStatusId,
                    citizenshipId = citizenshipStatusId,
                    loanReasonIdList = loanReasons
                )
            }
        }
    }
}
