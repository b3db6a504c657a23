/*
 * Holds the details of a money transfer request: the recipient, the amount, a note, bank account
 * details, and whether to save the recipient as a contact. Gson maps each field to and from the
 * capitalised JSON key named in its annotation. The Parcelable methods copy every field in one
 * fixed order so the object can be passed between Android components. createFromParcel must read
 * the fields in the same order that writeToParcel writes them.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TransferBody(
    @SerializedName("ApplicationId") @Expose val applicationId: String? = null,
    @SerializedName("CustomerName") @Expose var customerName: String? = null,
    @SerializedName("MobileNumber") @Expose var mobileNumber: String? = null,
    @SerializedName("Amount") @Expose var amount: String? = null,
    @SerializedName("Note") @Expose var note: String? = null,
    @SerializedName("AccountNumber") @Expose var accountNumber: String? = null,
    @SerializedName("AccountName") @Expose var accountName: String? = null,
    @SerializedName("SortCode") @Expose var sortCode: String? = null,
    @SerializedName("IsSaveContact") @Expose var isSaveContact: Boolean? = null,
    @SerializedName("CustomerRecipientId") @Expose var customerRecipientId: Int? = null
) : Parcelable {

    /**
     * Writes the eight strings first and then the two nullable non-string fields. Any field that
     * is added or reordered here must change the same way in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(applicationId)
        parcel.writeString(customerName)
        parcel.writeString(mobileNumber)
        parcel.writeString(amount)
        parcel.writeString(note)
        parcel.writeString(accountNumber)
        parcel.writeString(accountName)
        parcel.writeString(sortCode)
        // Nullable values are written as a presence flag followed by the value
        isSaveContact.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // A null value writes only the flag 0. False writes 1 then 0, and true writes 1
                // then 1.
                parcel.writeInt(if (it) 1 else 0)
            }
        }
        customerRecipientId.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // For example, an id of 42 writes 1 and then 42, and a null id writes only 0.
                parcel.writeInt(it)
            }
        }
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TransferBody> {
        override fun createFromParcel(parcel: Parcel): TransferBody {
            // In each of the last two arguments, the first readInt reads the presence flag. The
            // second readInt runs only when that flag is non-zero, which matches the writer
            // skipping the value for null.
            return TransferBody(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        /**
         * Returns an array of the given size with every slot null. The framework uses it when it
         * unparcels arrays of this type.
         */
        override fun newArray(size: Int): Array<TransferBody?> {
            return arrayOfNulls(size)
        }
    }
}
