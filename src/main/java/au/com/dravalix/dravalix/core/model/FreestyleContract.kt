/*
 * Same fields and parcel layout as FreedomContract, but as a data class it gets equals, hashCode,
 * toString and copy over both fields.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FreestyleContract(@Expose
                             @SerializedName("HasVirtualCard")
                             var hasVirtualCard: Boolean? = null,
                             @Expose
                             @SerializedName("ContractUrl")
                             var contractUrl: String? = null) : Parcelable {

    companion object CREATOR : Parcelable.Creator<FreestyleContract> {
        override fun createFromParcel(parcel: Parcel): FreestyleContract {
            // A leading 0 means hasVirtualCard was null; otherwise the next int gives the value,
            // with nonzero meaning true.
            return FreestyleContract(
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<FreestyleContract?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Inside let the flag 1 goes out first, then the lambda's result becomes the outer write.
        // Null skips the lambda and writes a lone 0.
        parcel.writeInt(hasVirtualCard?.let {
            parcel.writeInt(1)
            if (hasVirtualCard!!) 1 else 0
        } ?: 0)
        parcel.writeString(contractUrl)
    }

    override fun describeContents(): Int {
        return 0
    }
}
