/*
 * Holds four optional integers and four optional strings, mapped from JSON through Gson's
 * serialized names and passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must walk the fields in the same order, so adding or moving a field
 * means changing both. asArrayList turns whichever values are present into strings.
 */
package au.com.dravalix.dravalix.core.model.bank

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Values (
    @field:SerializedName("1")
    @field:Expose
    val _1: Int? = null,

    @field:SerializedName("2")
    @field:Expose
    val _2: Int? = null,

    @field:SerializedName("3")
    @field:Expose
    val _3: Int? = null,

    @field:SerializedName("4")
    @field:Expose
    val _4: Int? = null,

    @field:SerializedName("device")
    @field:Expose
    val device: String? = null,

    @field:SerializedName("passwords")
    @field:Expose
    val passwords: String? = null,

    @field:SerializedName("with")
    @field:Expose
    val withMFA: String? = null,

    @field:SerializedName("without")
    @field:Expose
    val withoutMFA: String? = null
): Parcelable {

    /**
     * Each nullable Int is written as a presence flag, followed by its value only when it is
     * present. For example, _1 = 7 writes 1 then 7, while a null writes just 0. The reader uses
     * the flag to decide whether to read a second int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (_1 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(_1)
        }

        if (_2 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(_2)
        }

        if (_3 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(_3)
        }

        if (_4 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(_4)
        }

        // Strings go last, in declaration order, and writeString takes null directly, so they need
        // no presence flag.
        parcel.writeString(device)
        parcel.writeString(passwords)
        parcel.writeString(withMFA)
        parcel.writeString(withoutMFA)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Values> {
        override fun createFromParcel(parcel: Parcel): Values {
            // Each nullable Int is preceded by a presence flag (0 = null)
            return Values(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<Values?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Null entries are dropped rather than kept, so positions shift. With only _2 = 3 and device =
     * "a" set, the result is ["3", "a"], not an eight-slot list.
     */
    fun asArrayList(): ArrayList<String> {
        return arrayListOf(
            _1?.toString(), _2?.toString(), _3?.toString(), _4?.toString(), device, passwords, withMFA, withoutMFA
        ).filterNotNull() as ArrayList<String>
    }
}
