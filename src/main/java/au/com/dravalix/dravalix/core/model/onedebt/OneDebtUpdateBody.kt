/*
 * Carries an application id and its customer debts as a Gson request body, and can also be passed
 * between Android components as a Parcelable. The parcel constructor must read values in exactly
 * the order writeToParcel writes them: the id, a list-present flag, the size, then a flag before
 * each debt's own fields.
 */
package au.com.dravalix.dravalix.core.model.onedebt

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OneDebtUpdateBody(
    @SerializedName("ApplicationId")
    val applicationId: String? = null,
    @SerializedName("CustomerDebts")
    val customerDebts: List<CustomerDebt?>? = null
) : Parcelable {
    // List format: presence flag, size, then a presence flag before each element
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            ArrayList<CustomerDebt?>(size).apply {
                repeat(size) {
                    // A flag of 0 restores a null element; otherwise CustomerDebt reads its own
                    // fields. For example, [debtA, null] is written as 1, 2, 1, the fields of
                    // debtA, 0.
                    add(if (parcel.readInt() == 0) null else CustomerDebt.CREATOR.createFromParcel(parcel))
                }
            }
        } else {
            // A list flag of 0 gives back null, which stays distinct from an empty list (1, 0).
            null
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(applicationId)
        val debts = customerDebts
        if (debts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(debts.size)
            for (debt in debts) {
                if (debt == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    debt.writeToParcel(parcel, flags)
                }
            }
        }
    }

    /**
     * 0 means that no file descriptors are carried in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OneDebtUpdateBody> {
        override fun createFromParcel(parcel: Parcel): OneDebtUpdateBody {
            return OneDebtUpdateBody(parcel)
        }

        /**
         * Parcel uses this creator when reading arrays of this type.
         */
        override fun newArray(size: Int): Array<OneDebtUpdateBody?> {
            return arrayOfNulls(size)
        }
    }
}
