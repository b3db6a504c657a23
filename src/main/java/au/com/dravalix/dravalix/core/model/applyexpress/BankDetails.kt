/*
 * Holds an applicant's bank account details, mapped to JSON keys by Gson and passed between
 * Android components as a Parcelable. writeToParcel writes the six strings in declaration order,
 * and the private Parcel constructor reads them back in that same order through CREATOR. The write
 * order and the read order must therefore change together, or the fields will shift into the wrong
 * properties.
 */
package au.com.dravalix.dravalix.core.model.applyexpress

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BankDetails(
    @SerializedName("ApplicationBankId")
    @Expose
    val applicationBankId: String? = null,
    @SerializedName("ApplicationBankName")
    @Expose
    val applicationBankName: String? = null,
    @SerializedName("BankStateBranch")
    @Expose
    val bankStateBranch: String? = null,
    @SerializedName("AccountName")
    @Expose
    val accountName: String? = null,
    @SerializedName("BankAccountNumber")
    @Expose
    val bankAccountNumber: String? = null,
    @SerializedName("BankAccountHolderName")
    @Expose
    val bankAccountHolderName: String? = null
) : Parcelable {
    /**
     * Reads the fields by position only. A null written by writeString comes back as null.
     */
    private constructor(input: Parcel) : this(
        input.readString(),
        input.readString(),
        input.readString(),
        input.readString(),
        input.readString(),
        input.readString()
    )

    /**
     * Returns zero because the parcel carries only strings and no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(applicationBankId)
        parcel.writeString(applicationBankName)
        parcel.writeString(bankStateBranch)
        parcel.writeString(accountName)
        parcel.writeString(bankAccountNumber)
        parcel.writeString(bankAccountHolderName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BankDetails> =
            object : Parcelable.Creator<BankDetails> {
                override fun createFromParcel(parcel: Parcel): BankDetails {
                    return BankDetails(parcel)
                }
                override fun newArray(size: Int): Array<BankDetails?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
