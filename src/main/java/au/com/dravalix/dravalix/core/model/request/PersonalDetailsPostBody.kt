/*
 * Carries a request body combining an amount, duration and reason ids with personal and address
 * details, mapped to JSON keys through Gson annotations, and makes it Parcelable so an instance
 * can be passed between Android components. writeToParcel flattens the fields in a fixed order,
 * and CREATOR.createFromParcel reads them back in that same order to rebuild the object. Nullable
 * numbers and the nested AppsFlyerData are preceded by a presence flag, while strings rely on
 * Parcel's own null handling. A field added, removed or reordered must change both methods
 * together, or every later value is read from the wrong position.
 */
package au.com.dravalix.dravalix.core.model.request

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so an empty body can be created and filled in step by step; the
 * JSON key comes from SerializedName rather than the Kotlin name, for example reasonDetailed
 * becomes "LoanReasonDetailed".
 */
data class PersonalDetailsPostBody(
    @SerializedName("LeadSourceId")
    @Expose
    var leadSourceId: String?=null,

    @SerializedName("Type")
    @Expose
    var type: Int?= null,

    @SerializedName("MonthlyDuration")
    @Expose
    var monthlyDuration: Int?= null,

    @SerializedName("RequestedAmount")
    @Expose
    var requestedAmount: Double?= null,

    @SerializedName("LoanReasonIds")
    @Expose
    var loanReasonIdList: ArrayList<Int> = arrayListOf(),

    @SerializedName("LoanReasonDetailed")
    @Expose
    var reasonDetailed: String?= null,

    //From here personal details start
    @SerializedName("CustomerId")
    @Expose
    var customerId: String?= null,

    @SerializedName("BirthDate")
    @Expose
    var birthDate: String?=null,

    @SerializedName("CitizenshipStatusId")
    @Expose
    var citizenshipId: Int?= null,

    @SerializedName("DependentsTypeId")
    @Expose
    var dependentsTypeId:  Int?= null,

    @SerializedName("MaritalStatusTypeId")
    @Expose
    var maritalStatusId:  Int?= null,

    @SerializedName("ResidentialStatusId")
    @Expose
    var residentialStatusId:  Int?= null,

    @SerializedName("AddressLine1")
    @Expose
    var addressLine1:  String?= null,

    @SerializedName("AddressLine2")
    @Expose
    var addressLine2:  String?= null,

    @SerializedName("AddressLine3")
    @Expose
    var addressLine3:  String?= null,

    @SerializedName("City")
    @Expose
    var city: String?= null,

    @SerializedName("PostalCode")
    @Expose
    var postalCode: String?= null,

    @SerializedName("AppsFlyerData")
    @Expose
    var appsFlyerData: AppsFlyerData?= null,

    @SerializedName("MediaSource")
    @Expose
    var mediaSource: String?=null,

    @SerializedName("CampaignId")
    @Expose
    var campaignId: String?=null,

    @SerializedName("ApplicationTypeId")
    @Expose
    var applicationTypeId:  String?= null
) : Parcelable {
    // Writes the properties in declaration order; this sequence is the format createFromParcel
    // expects, so the two must stay aligned.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(leadSourceId)
        // A nullable Int is written as a flag then the value: type = 3 gives 1, 3, while null
        // gives only 0, so a null takes one slot instead of two.
        if (type != null) {
            parcel.writeInt(1)
            parcel.writeInt(type!!)
        } else {
            parcel.writeInt(0)
        }
        if (monthlyDuration != null) {
            parcel.writeInt(1)
            parcel.writeInt(monthlyDuration!!)
        } else {
            parcel.writeInt(0)
        }
        if (requestedAmount != null) {
            parcel.writeInt(1)
            parcel.writeDouble(requestedAmount!!)
        } else {
            parcel.writeInt(0)
        }
        // The list is written as its length followed by each element, for example [2, 5] becomes
        // 2, 2, 5; an empty list writes just 0.
        parcel.writeInt(loanReasonIdList.size)
        loanReasonIdList.forEach {
            parcel.writeInt(it)
        }
        // writeString accepts null, so string properties need no presence flag.
        parcel.writeString(reasonDetailed)
        parcel.writeString(customerId)
        parcel.writeString(birthDate)
        if (citizenshipId != null) {
            parcel.writeInt(1)
            parcel.writeInt(citizenshipId!!)
        } else {
            parcel.writeInt(0)
        }
        if (dependentsTypeId != null) {
            parcel.writeInt(1)
            parcel.writeInt(dependentsTypeId!!)
        } else {
            parcel.writeInt(0)
        }
        if (maritalStatusId != null) {
            parcel.writeInt(1)
            parcel.writeInt(maritalStatusId!!)
        } else {
            parcel.writeInt(0)
        }
        if (residentialStatusId != null) {
            parcel.writeInt(1)
            parcel.writeInt(residentialStatusId!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(addressLine1)
        parcel.writeString(addressLine2)
        parcel.writeString(addressLine3)
        parcel.writeString(city)
        parcel.writeString(postalCode)
        // The nested object writes its own fields right after the flag, passing on the same flags,
        // and is read back by AppsFlyerData.CREATOR.
        if (appsFlyerData != null) {
            parcel.writeInt(1)
            appsFlyerData!!.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(mediaSource)
        parcel.writeString(campaignId)
        parcel.writeString(applicationTypeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable's factory.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PersonalDetailsPostBody> =
            object : Parcelable.Creator<PersonalDetailsPostBody> {
                // Each read consumes the next value in the parcel, so the statement order mirrors
                // writeToParcel exactly.
                override fun createFromParcel(parcel: Parcel): PersonalDetailsPostBody {
                    var leadSourceId = parcel.readString()
                    // The first readInt is the presence flag; the second, made only when the flag
                    // is non-zero, is the value itself.
                    var type: Int? = if(parcel.readInt() == 0) null else parcel.readInt()
                    var monthlyDuration: Int? = if(parcel.readInt() == 0) null else parcel.readInt()
                    // The flag is read as an Int even though the value that follows is read as a
                    // Double.
                    var requestedAmount: Double? = if(parcel.readInt() == 0) null else parcel.readDouble()
                    var loanReasonIdList: ArrayList<Int> = arrayListOf()
                    // The length is read once when the range is built, then that many Ints follow;
                    // a length of 0 leaves the list empty.
                    for (i in 0 until parcel.readInt()) {
                        loanReasonIdList.add(parcel.readInt())
                    }
                    var reasonDetailed = parcel.readString()
                    var customerId = parcel.readString()
                    var birthDate = parcel.readString()
                    var citizenshipId: Int? = if(parcel.readInt() == 0) null else parcel.readInt()
                    var dependentsTypeId: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                    var maritalStatusId: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                    var residentialStatusId: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                    var addressLine1 = parcel.readString()
                    var addressLine2 = parcel.readString()
                    var addressLine3 = parcel.readString()
                    var city = parcel.readString()
                    var postalCode = parcel.readString()
                    // Tests the flag with != 0, which matches the 1 or 0 written, before handing
                    // the parcel to AppsFlyerData's own reader.
                    var appsFlyerData = if (parcel.readInt() != 0) AppsFlyerData.CREATOR.createFromParcel(parcel) else null
                    var mediaSource = parcel.readString()
                    var campaignId = parcel.readString()
                    var applicationTypeId = parcel.readString()
                    return PersonalDetailsPostBody(
                        leadSourceId,
                        type,
                        monthlyDuration,
                        requestedAmount,
                        loanReasonIdList,
                        reasonDetailed,
                        customerId,
                        birthDate,
                        citizenshipId,
                        dependentsTypeId,
                        maritalStatusId,
                        residentialStatusId,
                        addressLine1,
                        addressLine2,
                        addressLine3,
                        city,
                        postalCode,
                        appsFlyerData,
                        mediaSource,
                        campaignId,
                        applicationTypeId
                    )
                }

                // Returns an array of the requested size filled with nulls, as Parcelable.Creator
                // requires.
                override fun newArray(size: Int): Array<PersonalDetailsPostBody?> {
                    return arrayOfNulls<PersonalDetailsPostBody>(size)
                }
            }
    }
}
