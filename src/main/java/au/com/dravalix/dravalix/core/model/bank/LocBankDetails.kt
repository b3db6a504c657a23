/*
 * Holds one bank account record that Gson maps from JSON and that Android passes between
 * components as a Parcelable. A Parcel stores values only by position. So writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order. The three nullable
 * non-String fields each carry a presence flag so that null survives the round trip.
 */
package au.com.dravalix.dravalix.core.model.bank

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LocBankDetails(
        @Expose @SerializedName("ApplicationBankId") val applicationBankId: String? = null,
        @Expose @SerializedName("BankName") val bankName: String? = null,
        @Expose @SerializedName("AccountName") val accountName: String? = null,
        @Expose @SerializedName("SortCode") val sortCode: String? = null,
        @Expose @SerializedName("AccountNumberHashed") val accountNumberHashed: String? = null,
        @Expose @SerializedName("AccountNumber") val accountNumber: String? = null,
        @Expose @SerializedName("AccountNumberEncrypted") val accountNumberEncrypted: String? = null,
        @Expose @SerializedName("AccountTypeId") val accountTypeId: Int? = null,
        @Expose @SerializedName("IsActive") val isActive: Boolean? = null,
        @Expose @SerializedName("DateCreated") val dateCreated: String? = null,
        @Expose @SerializedName("CustomerId") val customerId: String? = null,
        @Expose @SerializedName("ApplicationId") val applicationId: String? = null,
        @Expose @SerializedName("SecondaryBank") val secondaryBank: Boolean? = null,
        @SerializedName("BrandId") var brandId: String? = null
) : Parcelable
{
    // Writes the fourteen properties in declaration order, which is the order createFromParcel
    // reads them back. Adding, removing or moving a property here without the same change there
    // shifts every later value.
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(this@LocBankDetails.applicationBankId)
        writeString(this@LocBankDetails.bankName)
        writeString(this@LocBankDetails.accountName)
        writeString(this@LocBankDetails.sortCode)
        writeString(this@LocBankDetails.accountNumberHashed)
        writeString(this@LocBankDetails.accountNumber)
        writeString(this@LocBankDetails.accountNumberEncrypted)
        // An Int? is written as a flag and then the value: 3 becomes 1, 3, and null becomes a lone
        // 0, so the reader knows whether a second Int follows.
        if(this@LocBankDetails.accountTypeId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(this@LocBankDetails.accountTypeId)
        }
        if(this@LocBankDetails.isActive == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // Booleans travel as Ints: true writes 1, 1 and false writes 1, 0, and the reader
            // restores them as value != 0.
            writeInt(if(this@LocBankDetails.isActive) 1 else 0)
        }
        writeString(this@LocBankDetails.dateCreated)
        writeString(this@LocBankDetails.customerId)
        writeString(this@LocBankDetails.applicationId)
        if(this@LocBankDetails.secondaryBank == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if(this@LocBankDetails.secondaryBank) 1 else 0)
        }
        writeString(this@LocBankDetails.brandId)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocBankDetails> = object : Parcelable.Creator<LocBankDetails> {
            // Nullable values are preceded by a presence flag (0 = null)
            override fun createFromParcel(source: Parcel): LocBankDetails = LocBankDetails(
                source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readInt().let { if(it == 0) null else source.readInt() }, source.readInt().let { if(it == 0) null else source.readInt() != 0 }, source.readString(), source.readString(), source.readString(),
                source.readInt().let { if(it == 0) null else source.readInt() != 0 }, source.readString()
            )

            // Used by the platform to create typed arrays of this class; every slot starts as
            // null.
            override fun newArray(size: Int): Array<LocBankDetails?> = arrayOfNulls(size)
        }
    }
}
