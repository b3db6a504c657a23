/*
 * Holds a customer's loan-application access state, filled from JSON keys named in the
 * SerializedName annotations and passed between Android components as a Parcelable. The secondary
 * constructor reads fields in exactly the order writeToParcel writes them, so any field added or
 * reordered must change both places together. A nested ErrorResult is written inline in the same
 * parcel, after its own presence flag.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CustomerAccess(
        @SerializedName("CanApplyLoc") val canApplyLoc: Boolean? = false,
        @SerializedName("CanApplyMaccPL") val canApplyMaccPL: Boolean? = false,
        @SerializedName("ErrorResult") val errorResult: ErrorResult?,
        @SerializedName("LastDeclinedApplicationDate") val lastDeclinedApplicationDate: String? = null,
        @SerializedName("LastDeclinedApplicationDisplayDate") val lastDeclinedApplicationDisplayDate: String? = null,
        @SerializedName("LastDeclinedRequestedAmount") val lastDeclinedRequestedAmount: Double? = null,
        @SerializedName("LastDeclinedRequestedDisplayAmount") val lastDeclinedRequestedDisplayAmount: String?,
        @SerializedName("RemainingDaysApplyDenied") val remainingDaysApplyDenied: String? = null,
        @SerializedName("ShowDeclinedLoan") val showDeclinedLoan: Boolean? = false,
        @SerializedName("SuccessMessage") val successMessage: String? = null,
        @SerializedName("SuccessTitleMessage") val successTitleMessage: String? = null

) : Parcelable {

    // Nullable non-string values are preceded by a presence flag (0 = null, 1 = present).
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else ErrorResult.createFromParcel(parcel),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString()
    )

    /**
     * Each nullable Boolean takes two ints: true gives 1,1; false gives 1,0; null gives a single
     * 0. The reader consumes the second int only after a nonzero flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (canApplyLoc == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canApplyLoc) 1 else 0)
        }
        if (canApplyMaccPL == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canApplyMaccPL) 1 else 0)
        }
        // The flag comes first so the reader can skip ErrorResult.createFromParcel when
        // errorResult is null. Otherwise the nested fields follow directly in this same parcel.
        if (errorResult == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            errorResult.writeToParcel(parcel, flags)
        }
        // Strings carry no presence flag, since Parcel.writeString and readString already
        // round-trip null.
        parcel.writeString(lastDeclinedApplicationDate)
        parcel.writeString(lastDeclinedApplicationDisplayDate)
        // A present amount is written as 1 followed by the double, for example 1 then 2500.0. The
        // reader uses readDouble to match.
        if (lastDeclinedRequestedAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(lastDeclinedRequestedAmount)
        }
        parcel.writeString(lastDeclinedRequestedDisplayAmount)
        parcel.writeString(remainingDaysApplyDenied)
        if (showDeclinedLoan == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (showDeclinedLoan) 1 else 0)
        }
        parcel.writeString(successMessage)
        parcel.writeString(successTitleMessage)
    }

    /**
     * Returns 0 because no fields hold file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion by the name CREATOR to rebuild instances and arrays from a
     * parcel.
     */
    companion object CREATOR : Parcelable.Creator<CustomerAccess> {
        override fun createFromParcel(parcel: Parcel): CustomerAccess {
            return CustomerAccess(parcel)
        }

        override fun newArray(size: Int): Array<CustomerAccess?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Carries error details from the same JSON response. It is parcelled with the same
     * flag-then-value scheme for its one nullable Int.
     */
    data class ErrorResult(
            @SerializedName("ErrorType") val errorType: Int? = null,
            @SerializedName("SystemErrorMessage") val systemErrorMessage: String? = null,
            @SerializedName("Title") val title: String? = null,
            @SerializedName("UserErrorMessage") val userErrorMessage: String? = null
    ) : Parcelable {

        constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
        )

        /**
         * A present errorType writes its flag 1 and then its value, so 3 becomes 1,3. A null
         * writes only 0, and the reader then reads no value.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (errorType != null) {
                parcel.writeInt(1)
            }
            // The null branch here supplies the single 0 flag. A non-null value becomes the
            // payload after the 1 written above.
            parcel.writeInt(if (errorType == null) 0 else errorType)
            parcel.writeString(systemErrorMessage)
            parcel.writeString(title)
            parcel.writeString(userErrorMessage)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ErrorResult> {
            override fun createFromParcel(parcel: Parcel): ErrorResult {
                return ErrorResult(parcel)
            }

            /**
             * Gives a sized array of nulls for Parcelable arrays.
             */
            override fun newArray(size: Int): Array<ErrorResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
