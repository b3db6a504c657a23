/*
 * Carries the list of reference application IDs from JSON and parcels it as a single string list.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ReferenceId(@SerializedName("ReferenceApplicationIds")
             var referenceApplicationIds :ArrayList<String> = arrayListOf<String>()): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The list is written as a length followed by its strings, which createStringArrayList
        // reads back.
        parcel.writeStringList(referenceApplicationIds)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReferenceId> {
        override fun createFromParcel(parcel: Parcel): ReferenceId {
            // The writer always writes this non-null list, so the read result is expected to be
            // non-null.
            return ReferenceId(parcel.createStringArrayList()!!)
        }

        override fun newArray(size: Int): Array<ReferenceId?> {
            return arrayOfNulls(size)
        }
    }
}
