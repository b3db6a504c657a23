/*
 * Wraps the list of recipient bank accounts returned under the JSON key "RecipientBankDetails". It
 * is parcelled as an element count followed by each entry in RecipientBankDetail's own format, and
 * it is read back by calling that class's CREATOR the same number of times.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RecipientDetails(
    @SerializedName("RecipientBankDetails")
    @Expose
    val recipientBankDetails: ArrayList<RecipientBankDetail> = arrayListOf()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so the reader knows how many records follow. Two entries are
        // written as the int 2 and then two complete records.
        parcel.writeInt(recipientBankDetails.size)
        for (detail in recipientBankDetails) {
            detail.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecipientDetails> {
        override fun createFromParcel(parcel: Parcel): RecipientDetails {
            val size = parcel.readInt()
            // The capacity is presized from the count. A count of 0 gives an empty list.
            val list = ArrayList<RecipientBankDetail>(size)
            for (i in 0 until size) {
                list.add(RecipientBankDetail.CREATOR.createFromParcel(parcel))
            }
            return RecipientDetails(list)
        }

        override fun newArray(size: Int): Array<RecipientDetails?> {
            return arrayOfNulls(size)
        }
    }
}
