/*
 * Holds one card account's details, filled by Gson from JSON keys such as "Balance" and
 * "CardNumber", and passed between Android components as a Parcelable. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them. The CREATOR companion sends each
 * parcel read to that constructor.
 */
package au.com.dravalix.dravalix.core.model.freestyle

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a key absent from the JSON stays null rather
 * than failing.
 */
data class FreestyleInfo(
        @SerializedName("Balance")
        @Expose
        val balance: Double? = null,
        @SerializedName("CardHolderName")
        @Expose
        val cardHolderName: String? = null,
        @SerializedName("CardNumber")
        @Expose
        val cardNumber: String? = null,
        @SerializedName("CardStatus")
        @Expose
        val cardStatus: String? = null,
        @SerializedName("CompanyId")
        @Expose
        val companyId: Int? = null,
        @SerializedName("DisplayCardNumber")
        @Expose
        val displayCardNumber: String? = null,
        @SerializedName("ExpiryDate")
        @Expose
        val expiryDate: String? = null,
        @SerializedName("ExpiryDisplayDate")
        @Expose
        val expiryDisplayDate: String? = null,
        @SerializedName("ExternalAccountId")
        @Expose
        val externalAccountId: String? = null,
        @SerializedName("IsPinChanged")
        @Expose
        val isPinChanged: Boolean? = null,
        @SerializedName("IsPlasticEnabled")
        @Expose
        val isPlasticEnabled: Boolean? = null,
        @SerializedName("MaskedCardNumber")
        @Expose
        val maskedCardNumber: String? = null,
        @SerializedName("PlasticDisplayExpiryDate")
        @Expose
        val plasticDisplayExpiryDate: String? = null,
        @SerializedName("PlasticExpiryDate")
        @Expose
        val plasticExpiryDate: String? = null,
        @SerializedName("ProductType")
        @Expose
        val productType: String? = null
) : Parcelable {

    // Nullable non-string values are preceded by a presence flag (0 = null, 1 = present).
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    // The write order must match the Parcel constructor field for field. If a field is added to
    // one but not the other, every value after it is read into the wrong property.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (balance == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Smart cast: balance is known non-null in this branch because it is a val.
            parcel.writeDouble(balance)
        }
        // Strings need no presence flag, because writeString accepts null and readString gives
        // null back.
        parcel.writeString(cardHolderName)
        parcel.writeString(cardNumber)
        parcel.writeString(cardStatus)
        if (companyId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(companyId)
        }
        parcel.writeString(displayCardNumber)
        parcel.writeString(expiryDate)
        parcel.writeString(expiryDisplayDate)
        parcel.writeString(externalAccountId)
        if (isPinChanged == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A Boolean takes two ints. For example, false is written as 1 then 0, and null as a
            // single 0. The reader reads the flag, then maps a nonzero second int to true.
            parcel.writeInt(if (isPinChanged) 1 else 0)
        }
        if (isPlasticEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isPlasticEnabled) 1 else 0)
        }
        parcel.writeString(maskedCardNumber)
        parcel.writeString(plasticDisplayExpiryDate)
        parcel.writeString(plasticExpiryDate)
        parcel.writeString(productType)
    }

    // Returns 0 because no file descriptors are written.
    override fun describeContents(): Int {
        return 0
    }

    // Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
    // when unparcelling.
    companion object CREATOR : Parcelable.Creator<FreestyleInfo> {
        override fun createFromParcel(parcel: Parcel): FreestyleInfo {
            return FreestyleInfo(parcel)
        }

        override fun newArray(size: Int): Array<FreestyleInfo?> {
            // The slots start as null, which the nullable element type allows.
            return arrayOfNulls(size)
        }
    }


}
