/*
 * Carries one postal address between JSON, where each property uses the capitalised key in its
 * SerializedName, and Android components, by flattening itself into a Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, seven strings then the
 * boolean, because a Parcel is read back by position. equals and hashCode cover all eight
 * properties, while toString gives a short one-line form.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Address (
        @Expose
        @SerializedName("County")
        var county: String? = null,

        @Expose
        @SerializedName("PostalCode")
        var postalCode: String?= null,

        @Expose
        @SerializedName("AddressLine1")
        var addressLine1: String?= null,

        @Expose
        @SerializedName("AddressLine2")
        var addressLine2: String?= null,

        @Expose
        @SerializedName("AddressLine3")
        var addressLine3: String?= null,

        @Expose
        @SerializedName("CompleteAddress")
        var completeAddress: String?= null,

        @Expose
        @SerializedName("City")
        var city: String?= null,

        @Expose
        @SerializedName("IsCustomAddress")
        var isCustomAddress: Boolean? = null
) :Parcelable
{
    // Two addresses are equal only when every property matches, with null equal only to null.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Address) return false

        if (county != other.county) return false
        if (postalCode != other.postalCode) return false
        if (addressLine1 != other.addressLine1) return false
        if (addressLine2 != other.addressLine2) return false
        if (addressLine3 != other.addressLine3) return false
        if (completeAddress != other.completeAddress) return false
        if (city != other.city) return false
        if (isCustomAddress != other.isCustomAddress) return false

        return true
    }

    // Folds the properties in the same order as equals, multiplying by 31 at each step, and a null
    // property adds 0, so equal addresses hash alike.
    override fun hashCode(): Int {
        var result = county?.hashCode() ?: 0
        result = 31 * result + (postalCode?.hashCode() ?: 0)
        result = 31 * result + (addressLine1?.hashCode() ?: 0)
        result = 31 * result + (addressLine2?.hashCode() ?: 0)
        result = 31 * result + (addressLine3?.hashCode() ?: 0)
        result = 31 * result + (completeAddress?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (isCustomAddress?.hashCode() ?: 0)
        return result
    }

    override fun toString():String{
        // A null or blank first line is dropped along with its slash, but the other fields are
        // inserted as they are, so a null shows as the text null: lines "Unit 2", "5 Main St",
        // null with city "Town" and code "2000" give "Unit 2/5 Main St, null, Town, 2000"; county,
        // completeAddress and isCustomAddress never appear.
        return (if (addressLine1.isNullOrBlank()){""}else{"$addressLine1/"})+"$addressLine2, $addressLine3, $city, $postalCode"
    }

    override fun describeContents(): Int =0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.county)
        out.writeString(this.postalCode)
        out.writeString(this.addressLine1)
        out.writeString(this.addressLine2)
        out.writeString(this.addressLine3)
        out.writeString(this.completeAddress)
        out.writeString(this.city)
        // A presence flag, followed by the value only when present
        val isCustomAddress = this.isCustomAddress
        // The local val lets Kotlin smart-cast to Boolean in the else branch, which a var property
        // would not allow; null writes 0, true writes 1 then 1, false writes 1 then 0.
        if (isCustomAddress == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isCustomAddress) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Address> = object : Parcelable.Creator<Address> {
            // The first int read for the boolean decides whether a second is read at all, so a
            // null value takes one int from the parcel and a set value takes two.
            override fun createFromParcel(parcel: Parcel): Address = Address(parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0)

            override fun newArray(size: Int): Array<Address?> = arrayOfNulls(size)
        }
    }

}
