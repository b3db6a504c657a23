/*
 * Holds one recipient bank account parsed from JSON by Gson and lets it travel between Android
 * components as a Parcelable. The eleven annotated fields map to JSON keys, while the two
 * radio-button flags carry no JSON annotations and default to false. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order and format, so any new
 * field has to be added at the same position in both.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RecipientBankDetail(
    @SerializedName("AccountName")
    @Expose
    val accountName: String? = null,
    @SerializedName("AccountNumberEncrypted")
    @Expose
    val accountNumberEncrypted: String? = null,
    @SerializedName("AccountNumberHashed")
    @Expose
    val accountNumberHashed: String? = null,
    @SerializedName("AccountTypeId")
    @Expose
    val accountTypeId: Int? = null,
    @SerializedName("BankName")
    @Expose
    val bankName: String? = null,
    @SerializedName("CustomerName")
    @Expose
    val customerName: String? = null,
    @SerializedName("CustomerRecipientId")
    @Expose
    val customerRecipientId: Int? = null,
    @SerializedName("IsActive")
    @Expose
    val isActive: Boolean? = null,
    @SerializedName("MobileNumber")
    @Expose
    val mobileNumber: String? = null,
    @SerializedName("RecipientBankId")
    @Expose
    val recipientBankId: Int? = null,
    @SerializedName("SortCode")
    @Expose
    val sortCode: String? = null,
    var isShowRadioButton: Boolean = false,
    var isRadioButtonChecked: Boolean = false
) : Parcelable {

    // Nullable values are written as a presence flag (0/1) followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountName)
        parcel.writeString(accountNumberEncrypted)
        parcel.writeString(accountNumberHashed)
        // For example, an accountTypeId of 3 is written as the ints 1 and 3, while null is written
        // as a single 0, so the reader must not read a second int when it sees 0.
        if (accountTypeId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(accountTypeId)
        }
        parcel.writeString(bankName)
        parcel.writeString(customerName)
        if (customerRecipientId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(customerRecipientId)
        }
        if (isActive == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean is stored as an int after its presence flag, so null, false and true
            // become [0], [1, 0] and [1, 1].
            parcel.writeInt(if (isActive) 1 else 0)
        }
        parcel.writeString(mobileNumber)
        if (recipientBankId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(recipientBankId)
        }
        parcel.writeString(sortCode)
        // These two flags are non-null, so each is written as one int with no presence flag.
        parcel.writeInt(if (isShowRadioButton) 1 else 0)
        parcel.writeInt(if (isRadioButtonChecked) 1 else 0)
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no content flags are reported.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecipientBankDetail> {
        override fun createFromParcel(parcel: Parcel): RecipientBankDetail {
            // Kotlin evaluates the arguments left to right, so each presence-flag readInt runs
            // before the value it guards, and the conditional reads the value only when the flag
            // is non-zero.
            return RecipientBankDetail(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        /**
         * Android uses this to build typed arrays when it unparcels arrays of this type.
         */
        override fun newArray(size: Int): Array<RecipientBankDetail?> {
            return arrayOfNulls(size)
        }
    }
}
