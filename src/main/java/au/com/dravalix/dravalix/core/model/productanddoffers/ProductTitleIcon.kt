/*
 * Holds an icon path and its description, filled from JSON by Gson and flattened into a Parcel as
 * two strings.
 */
package au.com.dravalix.dravalix.core.model.productanddoffers

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProductTitleIcon(
    @SerializedName("IconPath")
    val iconPath: String? = null,

    @SerializedName("IconDescription")
    val iconDescription: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(iconPath)
        parcel.writeString(iconDescription)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductTitleIcon> {
        override fun createFromParcel(parcel: Parcel): ProductTitleIcon {
            // Kotlin evaluates arguments left to right, so iconPath is read first, matching the
            // write order. writeString and readString carry nulls themselves, so no flags are
            // needed.
            return ProductTitleIcon(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<ProductTitleIcon?> {
            return arrayOfNulls(size)
        }
    }
}
