/*
 * Carries a customer id and an encryption key string, mapped from JSON by Gson and sent between
 * Android components as a Parcelable.
 */
package au.com.dravalix.dravalix.core.model.bank.mfa

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BankCustomer (
    @field:SerializedName("customerId")
    @field:Expose
    var customerId: String? = null,

    @field:SerializedName("encryptionKey")
    @field:Expose
    var encryptionKey: String? = null
) : Parcelable {

    /**
     * Both strings are written in constructor order, and createFromParcel reads them back in that
     * same order. Swapping the order on either side would silently swap the two values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(customerId)
        parcel.writeString(encryptionKey)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BankCustomer> {
        override fun createFromParcel(parcel: Parcel): BankCustomer {
            return BankCustomer(
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<BankCustomer?> {
            return arrayOfNulls(size)
        }
    }

}
