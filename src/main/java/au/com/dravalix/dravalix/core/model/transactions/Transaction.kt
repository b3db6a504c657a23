/*
 * Holds one transaction record that Gson fills from JSON by the names in @SerializedName, and that
 * Android can pass between components as a Parcelable. writeToParcel writes every field in one
 * fixed order, and CREATOR.createFromParcel reads them back in that same order into the
 * constructor. Fields that are Double, Int or Boolean go through a presence flag so that null
 * survives the round trip. Any field added, removed or moved must be changed in both places at the
 * same spot.
 */
package au.com.dravalix.dravalix.core.model.transactions

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and has a default, so a JSON object can leave out any key.
 * isCreditBackEligible defaults to false rather than null, but an explicit null can still reach
 * it.
 */
data class Transaction(
    @Expose
    @SerializedName("ApplicationId")
    val applicationId: String? = null,
    @Expose
    @SerializedName("Direction")
    val direction: String? = null,
    @Expose
    @SerializedName("ExternalAccountId")
    val externalAccountId: String? = null,
    @Expose
    @SerializedName("TransactionAmount")
    val transactionAmount: Double? = null,
    @Expose
    @SerializedName("TransactionDate")
    val transactionDate: String? = null,
    @Expose
    @SerializedName("TransactionDisplayAmount")
    val transactionDisplayAmount: String? = null,
    @Expose
    @SerializedName("TransactionDisplayDate")
    val transactionDisplayDate: String? = null,
    @Expose
    @SerializedName("TransactionName")
    val transactionName: String? = null,
    @Expose
    @SerializedName("TransactionTypeId")
    val transactionTypeId: Int? = null,
    @Expose
    @SerializedName("TypeDescription")
    val typeDescription: String? = null,
    @Expose
    @SerializedName("TransactionFrom")
    val transactionFrom: String? = null,
    @Expose
    @SerializedName("TransactionCategory")
    val transactionCategory: String? = null,
    @Expose
    @SerializedName("Status")
    val status: String? = null,
    @Expose
    @SerializedName("RecipientName")
    val recipientName: String? = null,
    @Expose
    @SerializedName("SortCode")
    val sortCode: String? = null,
    @Expose
    @SerializedName("HashedBankAccount")
    val hashedBankAccount: String? = null,
    @Expose
    @SerializedName("IsCreditBackEligible")
    val isCreditBackEligible: Boolean? = false,
    @Expose
    @SerializedName("PayAnyoneDescription")
    val payAnyoneDescription: String? = null
) : Parcelable {
    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(applicationId)
        out.writeString(direction)
        out.writeString(externalAccountId)
        // A nullable number is written as a flag int, 0 for null or 1 followed by the value. For
        // example, an amount of 12.5 becomes int 1 then double 12.5, and null becomes a single int
        // 0.
        if (transactionAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(transactionAmount)
        }
        out.writeString(transactionDate)
        out.writeString(transactionDisplayAmount)
        out.writeString(transactionDisplayDate)
        out.writeString(transactionName)
        if (transactionTypeId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(transactionTypeId)
        }
        out.writeString(typeDescription)
        out.writeString(transactionFrom)
        out.writeString(transactionCategory)
        out.writeString(status)
        out.writeString(recipientName)
        out.writeString(sortCode)
        out.writeString(hashedBankAccount)
        // The Boolean takes up to two ints. Null is a single 0, while true is 1 then 1 and false
        // is 1 then 0.
        if (isCreditBackEligible == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isCreditBackEligible) 1 else 0)
        }
        out.writeString(payAnyoneDescription)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Transaction> {
            // Arguments are read by position in exactly the write order. Kotlin evaluates them
            // left to right, so each flag readInt comes before its value. Any mismatch with
            // writeToParcel shifts every later field.
            override fun createFromParcel(parcel: Parcel): Transaction {
                return Transaction(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString()
                )
            }

            // Fills the array with nulls for the framework to populate.
            override fun newArray(size: Int): Array<Transaction?> {
                return arrayOfNulls(size)
            }
        }
    }
}
