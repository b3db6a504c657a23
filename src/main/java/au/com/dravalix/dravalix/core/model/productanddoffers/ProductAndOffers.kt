/*
 * Holds one product-and-offers header with its nested special offer entries, filled from JSON by
 * Gson through the serialized names and flattened into an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel are a pair. Fields go out and come back in one fixed order, and each
 * nullable Int and the list carry a presence flag. Any field that is added or reordered must
 * change both methods together, or every later read lands on the wrong values.
 */
package au.com.dravalix.dravalix.core.model.productanddoffers

import android.os.Parcel
import android.os.Parcelable
import au.com.dravalix.dravalix.core.constant.LoanApplicationType
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class ProductAndOffers(
    @SerializedName("HeaderDescription")
    val headerDescription: String? = null,

    @SerializedName("LoanType")
    val loanType: String? = null,

    @SerializedName("HeaderName")
    val headerName: String? = null,

    @SerializedName("Header1Message")
    val header1Message: String? = null,

    @SerializedName("Header2Message")
    val header2Message: String? = null,

    @SerializedName("SpecialOfferDetails")
    val specialOfferDetails: ArrayList<SpecialOfferDetails>? = ArrayList(),

    @SerializedName("SpecialOfferHeaderId")
    val specialOfferHeaderId: Int? = null
) : Parcelable {

    /**
     * Computed from loanType on every access. It has no backing field, so it is never parcelled
     * and takes no part in equals or hashCode.
     */
    val loanApplicationType: LoanApplicationType?
        get() {
            return LoanApplicationType.getByText(loanType)
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(headerDescription)
        parcel.writeString(loanType)
        parcel.writeString(headerName)
        parcel.writeString(header1Message)
        parcel.writeString(header2Message)
        // A leading 0/1 flag marks whether the nullable list follows
        if (specialOfferDetails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes first so the reader knows how many entries to rebuild. For example,
            // two entries write 1, then 2, then each entry's own fields in list order.
            parcel.writeInt(specialOfferDetails.size)
            for (specialOfferDetail in specialOfferDetails) {
                specialOfferDetail.writeToParcel(parcel, flags)
            }
        }
        // writeInt cannot carry null, so a lone 0 stands for null, while an id of 7 is written as
        // 1 then 7.
        if (specialOfferHeaderId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(specialOfferHeaderId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes it the static CREATOR field that Parcelable reading looks
     * up.
     */
    companion object CREATOR : Parcelable.Creator<ProductAndOffers> {
        override fun createFromParcel(parcel: Parcel): ProductAndOffers {
            val headerDescription = parcel.readString()
            val loanType = parcel.readString()
            val headerName = parcel.readString()
            val header1Message = parcel.readString()
            val header2Message = parcel.readString()
            val specialOfferDetails = if (parcel.readInt() == 0) null else {
                val specialOfferDetailsSize = parcel.readInt()
                val tmpSpecialOfferDetails = ArrayList<SpecialOfferDetails>(specialOfferDetailsSize)
                for (i in 0 until specialOfferDetailsSize) {
                    // parcelableCreator resolves the CREATOR of SpecialOfferDetails, which must
                    // read exactly the values its writeToParcel wrote, or the header id that
                    // follows is misread.
                    tmpSpecialOfferDetails.add(parcelableCreator<SpecialOfferDetails>().createFromParcel(parcel))
                }
                tmpSpecialOfferDetails
            }
            val specialOfferHeaderId = if (parcel.readInt() == 0) null else {
                parcel.readInt()
            }
            return ProductAndOffers(
                headerDescription,
                loanType,
                headerName,
                header1Message,
                header2Message,
                specialOfferDetails,
                specialOfferHeaderId
            )
        }

        override fun newArray(size: Int): Array<ProductAndOffers?> {
            return arrayOfNulls(size)
        }
    }

}
