/*
 * LoanReason holds one loan reason record whose first seven properties are filled from JSON
 * through Gson key names, plus two mutable fields for the client's own use. It is also Parcelable,
 * so it can travel in Android Bundles and Intents. writeToParcel and CREATOR must handle the same
 * fields in the same order.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * isSelected and details have no Gson annotations and are var, so they can change after the object
 * is built.
 */
data class LoanReason(

        @field:SerializedName("LoanReasonId")
        @field:Expose
        val loanReasonId: Int? = null,

        @field:SerializedName("Category")
        @field:Expose
        val category: String? = null,

        @field:SerializedName("Description")
        @field:Expose
        val description: String? = null,

        @field:SerializedName("Value")
        @field:Expose
        val value: String? = null,

        @field:SerializedName("ToolTip")
        @field:Expose
        val tooltip: String? = null,

        @field:SerializedName("MaxAmount")
        @field:Expose
        val maxAmount: Double? = null,

        @field:SerializedName("IsActive")
        @field:Expose
        val isActive: Boolean? = null,

        var isSelected: Boolean = false,

        var details: String? = null
) : Parcelable {
        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        override fun describeContents(): Int {
                return 0
        }

        // Nullable values are preceded by a presence flag (0 = null, 1 = value follows)
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                if (loanReasonId == null) {
                        parcel.writeInt(0);
                } else {
                        parcel.writeInt(1);
                        parcel.writeInt(loanReasonId);
                }
                parcel.writeString(category);
                parcel.writeString(description);
                parcel.writeString(value);
                parcel.writeString(tooltip);
                if (maxAmount == null) {
                        parcel.writeInt(0);
                } else {
                        parcel.writeInt(1);
                        parcel.writeDouble(maxAmount);
                }
                if (isActive == null) {
                        parcel.writeInt(0);
                } else {
                        parcel.writeInt(1);
                        // A present false is written as flag 1 then 0, so it reads back as false,
                        // not null.
                        parcel.writeInt(if (isActive!!) 1 else 0);
                }
                // isSelected can't be null, so it needs no flag; writeString already handles a
                // null details.
                parcel.writeInt(if (isSelected) 1 else 0);
                parcel.writeString(details);
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<LoanReason> = object : Parcelable.Creator<LoanReason> {
                        override fun createFromParcel(parcel: Parcel): LoanReason {
                                // Kotlin evaluates these arguments left to right, matching the
                                // write order. Each conditional reads its flag before the value,
                                // so moving one argument would shift every later read onto the
                                // wrong bytes.
                                return LoanReason(
                                        if (parcel.readInt() == 0) null else parcel.readInt(),
                                        parcel.readString(),
                                        parcel.readString(),
                                        parcel.readString(),
                                        parcel.readString(),
                                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                                        parcel.readInt() != 0,
                                        parcel.readString()
                                )
                        }

                        // The framework calls this to allocate arrays when unparcelling lists;
                        // every slot starts as null.
                        override fun newArray(size: Int): Array<LoanReason?> {
                                return arrayOfNulls(size)
                        }
                }
        }
}
