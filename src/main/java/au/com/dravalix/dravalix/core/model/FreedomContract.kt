/*
 * Carries whether a virtual card exists and a contract link, filled by Gson from JSON and passed
 * between Android components as a Parcelable. As a plain class, not a data class, it compares by
 * identity.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FreedomContract constructor(@Expose
                                  @SerializedName("HasVirtualCard")
                                  var hasVirtualCard: Boolean? = null,
                                  @Expose
                                  @SerializedName("ContractUrl")
                                  var contractUrl: String? = null) : Parcelable {

    companion object CREATOR : Parcelable.Creator<FreedomContract> {
        override fun createFromParcel(parcel: Parcel): FreedomContract {
            // A leading 0 means null; otherwise the next int is the value, and nonzero means true.
            return FreedomContract(
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<FreedomContract?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag 1 is written inside the lambda before the outer writeInt stores the value. So
        // true writes 1,1, false writes 1,0 and null writes 0 alone.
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
