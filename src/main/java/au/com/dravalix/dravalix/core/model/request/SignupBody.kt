/*
 * Signup request body that Gson turns into JSON under the keys set by each SerializedName, and
 * that can also be passed between Android components as a Parcelable. The lead source and brand
 * ids get defaults when the caller does not supply them. writeToParcel and createFromParcel must
 * handle the fields in the same order. The nullable titleTypeId and appsFlyerData go through the
 * parcel with a 0/1 presence flag in front of them.
 */
package au.com.dravalix.dravalix.core.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SignupBody(
    @Expose @SerializedName("LeadSourceId")
    var leadSourceId: String? = "16",
    @Expose @SerializedName("BrandId")
    var brandId: String = "1",
    @Expose @SerializedName("TitleTypeId")
    var titleTypeId: Int? = null,
    @Expose @SerializedName("FirstName")
    var firstName: String? = null,
    @Expose @SerializedName("LastName")
    var lastName: String? = null,
    @Expose @SerializedName("MobileNo")
    var mobileNo: String? = null,
    @Expose @SerializedName("Email")
    var email: String? = null,
    @Expose @SerializedName("MixpanelId")
    var mixpanelId: String? = null,
    @Expose @SerializedName("AppsFlyerData")
    var appsFlyerData: AppsFlyerData? = null,
    @Expose @SerializedName("MediaSource")
    var mediaSource: String? = null,
    @Expose @SerializedName("CampaignId")
    var campaignId: String? = null,
) : Parcelable {

    /**
     * Writes the fields in declaration order, and createFromParcel reads them back in that order,
     * so adding or moving a field needs the same change in both methods.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(leadSourceId)
        parcel.writeString(brandId)
        // Nullable values are prefixed with a presence flag
        val titleTypeId = this.titleTypeId
        if (titleTypeId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(titleTypeId)
        }
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(mobileNo)
        parcel.writeString(email)
        parcel.writeString(mixpanelId)
        // AppsFlyerData writes its own fields into this same parcel, and reading hands the parcel
        // to AppsFlyerData.CREATOR at the matching point.
        val appsFlyerData = this.appsFlyerData
        if (appsFlyerData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            appsFlyerData.writeToParcel(parcel, flags)
        }
        parcel.writeString(mediaSource)
        parcel.writeString(campaignId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild Parcelables.
     */
    companion object CREATOR : Parcelable.Creator<SignupBody> {
        /**
         * Reads follow writeToParcel. For example, a titleTypeId of 5 is written as 1 then 5, and
         * reading sees 1 and then takes 5; a null is written as 0, and reading gives null. brandId
         * uses !! because writeToParcel always writes a non-null string there.
         */
        override fun createFromParcel(parcel: Parcel): SignupBody {
            return SignupBody(
                parcel.readString(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) AppsFlyerData.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SignupBody?> {
            return arrayOfNulls(size)
        }
    }

}
