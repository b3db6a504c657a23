/*
 * Holds one bank account, read from JSON through Gson and passed between Android components as a
 * Parcelable. writeToParcel and CREATOR must stay in step: the four strings are written and read
 * in the same order, then the selection flag as an int.
 */
package au.com.dravalix.dravalix.core.model.bank

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * isSelected carries no SerializedName or Expose annotation, yet it still travels through the
 * parcel.
 */
data class BankAccount(
    @SerializedName("BankStateBranch") @Expose var bankStateBranch: String? = null,
    @SerializedName("AccountName") @Expose var accountName: String? = null,
    @SerializedName("AccountNumber") @Expose var accountNumber: String? = null,
    @SerializedName("AccountHolderName") @Expose var accountHolderName: String? = null,
    var isSelected: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(bankStateBranch)
        out.writeString(accountName)
        out.writeString(accountNumber)
        out.writeString(accountHolderName)
        // Booleans go as 1 or 0; createFromParcel treats any nonzero int as true.
        out.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BankAccount> = object : Parcelable.Creator<BankAccount> {
            override fun createFromParcel(parcel: Parcel): BankAccount {
                return BankAccount(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    isSelected = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<BankAccount?> {
                return arrayOfNulls(size)
            }
        }
    }
}
