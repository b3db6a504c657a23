/*
 * Holds one product detail line of a special offer, filled from JSON by Gson and made Parcelable
 * by hand. Each nullable Int is written as a 0/1 presence flag, followed by the value only when
 * present. Strings carry their own nulls.
 */
package au.com.dravalix.dravalix.core.model.productanddoffers

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SpecialOfferProductDetails(
    @SerializedName("SpecialOfferDetailId")
    val specialOfferDetailId: Int? = null,

    @SerializedName("ProductDetailDescription")
    val productDetailDescription: String? = null,

    @SerializedName("ProductDetailSubDescription")
    val productDetailSubDescription: String? = null,

    @SerializedName("SpecialOfferProductDetailId")
    val specialOfferProductDetailId: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (specialOfferDetailId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(specialOfferDetailId)
        }
        parcel.writeString(productDetailDescription)
        parcel.writeString(productDetailSubDescription)
        // With specialOfferProductDetailId 12 this writes 1 then 12. With null it writes only 0,
        // so the record is one Int shorter.
        if (specialOfferProductDetailId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(specialOfferProductDetailId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SpecialOfferProductDetails> {
        override fun createFromParcel(parcel: Parcel): SpecialOfferProductDetails {
            return SpecialOfferProductDetails(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SpecialOfferProductDetails?> {
            return arrayOfNulls(size)
        }
    }
}
