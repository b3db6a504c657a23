/*
 * Holds transaction fields as nullable strings that Gson maps from capitalized JSON keys and that
 * Android's Parcelable mechanism can pass between components. writeToParcel writes the six fields
 * in a fixed order, and CREATOR reads them back by position in that same order.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TransactionDetails(
    @SerializedName("Amount")
    @Expose
    var amount: String? = null,
    @SerializedName("AmountDisplay")
    @Expose
    var amountDisplay: String? = null,
    @SerializedName("CustomerName")
    @Expose
    var customerName: String? = null,
    @SerializedName("MobileNumber")
    @Expose
    var mobileNumber: String? = null,
    @SerializedName("ApplicationId")
    @Expose
    var applicationId: String? = null,
    @SerializedName("Note")
    @Expose
    var note: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TransactionDetails> =
            object : Parcelable.Creator<TransactionDetails> {
                // Reads the six strings in the order writeToParcel wrote them, so reordering
                // either side silently swaps field values.
                override fun createFromParcel(source: Parcel): TransactionDetails = TransactionDetails(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()
                )
                override fun newArray(size: Int): Array<TransactionDetails?> = arrayOfNulls(size)
            }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(amount)
        writeString(amountDisplay)
        writeString(customerName)
        writeString(mobileNumber)
        writeString(applicationId)
        writeString(note)
    }
}
