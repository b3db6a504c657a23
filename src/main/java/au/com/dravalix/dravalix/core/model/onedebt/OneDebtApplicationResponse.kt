/*
 * Holds a response that Gson decodes from the JSON keys named in each SerializedName, and lets it
 * travel through an Android Parcel. writeToParcel and the Parcel constructor must handle the
 * fields in the same order and format. Each nullable number, list or nested object is preceded by
 * an int flag: 1 if present, 0 if null. Strings are written directly. The nested ErrorResult uses
 * the same scheme, and each CREATOR companion rebuilds an instance from a Parcel.
 */
package au.com.dravalix.dravalix.core.model.onedebt

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a JSON body may omit any key, and null values survive a round
 * trip through a Parcel.
 */
data class OneDebtApplicationResponse(
    @SerializedName("AdditionFundsRequested")
    val additionFundsRequested: Double? = null,
    @SerializedName("ApplicationId")
    val applicationId: String? = null,
    @SerializedName("CreatedByUserId")
    val createdByUserId: Int? = null,
    @SerializedName("CustomerDebts")
    val customerDebts: List<CustomerDebt?>? = null,
    @SerializedName("DateCreated")
    val dateCreated: String? = null,
    @SerializedName("ErrorResult")
    val errorResult: ErrorResult? = null,
    @SerializedName("OneDebtId")
    val oneDebtId: Int? = null,
    @SerializedName("RequestedDuration")
    val requestedDuration: String? = null,
    @SerializedName("RequestedDurationInt")
    val requestedDurationInt: Int? = null,
    @SerializedName("SuccessMessage")
    val successMessage: String? = null,
    @SerializedName("SuccessTitleMessage")
    val successTitleMessage: String? = null,
    @SerializedName("TotalConsolidatedDebtAmount")
    val totalConsolidatedDebtAmount: Double? = null,
    @SerializedName("TotalRequestedAmount")
    val totalRequestedAmount: Double? = null,
    @SerializedName("OfferedAmount")
    val offeredAmount: Double? = null
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts every later read onto the wrong bytes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let {
            // A flag of 0 means nothing was written after it, so reading a double here would
            // consume the next field's data.
            if (it == 0) null else parcel.readDouble()
        },
        parcel.readString(),
        parcel.readInt().let {
            if (it == 0) null else parcel.readInt()
        },
        parcel.readInt().let {
            // For example, the list [debtA, null] is written as 1, 2, 1, debtA's fields, 0.
            // Reading it gives size 2, then debtA, then null.
            if (it == 0) null else {
                // Each element is preceded by a presence flag
                val size = parcel.readInt()
                val list = ArrayList<CustomerDebt?>(size)
                repeat(size) {
                    // This stays in step only if CustomerDebt.CREATOR reads back exactly what
                    // debt.writeToParcel writes in writeToParcel below.
                    list.add(if (parcel.readInt() == 0) null else CustomerDebt.CREATOR.createFromParcel(parcel))
                }
                list
            }
        },
        parcel.readString(),
        parcel.readInt().let {
            if (it == 0) null else ErrorResult.CREATOR.createFromParcel(parcel)
        },
        parcel.readInt().let {
            if (it == 0) null else parcel.readInt()
        },
        parcel.readString(),
        parcel.readInt().let {
            if (it == 0) null else parcel.readInt()
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let {
            if (it == 0) null else parcel.readDouble()
        },
        parcel.readInt().let {
            if (it == 0) null else parcel.readDouble()
        },
        parcel.readInt().let {
            if (it == 0) null else parcel.readDouble()
        }
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // also returns its non-null receiver, so the elvis branch writes the 0 flag only when the
        // field is null.
        additionFundsRequested?.also { parcel.writeInt(1); parcel.writeDouble(it) } ?: parcel.writeInt(0)
        parcel.writeString(applicationId)
        createdByUserId?.also { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        // The presence flag comes first, then the size, then a per-element flag, mirroring the
        // constructor's list branch.
        customerDebts?.also {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (debt in it) {
                if (debt == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    debt.writeToParcel(parcel, flags)
                }
            }
        } ?: parcel.writeInt(0)
        parcel.writeString(dateCreated)
        // The flag precedes the nested object's own fields, matching the ErrorResult branch of the
        // constructor.
        errorResult?.also { parcel.writeInt(1); errorResult.writeToParcel(parcel, flags) } ?: parcel.writeInt(0)
        oneDebtId?.also { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(requestedDuration)
        requestedDurationInt?.also { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(successMessage)
        parcel.writeString(successTitleMessage)
        totalConsolidatedDebtAmount?.also { parcel.writeInt(1); parcel.writeDouble(it) } ?: parcel.writeInt(0)
        totalRequestedAmount?.also { parcel.writeInt(1); parcel.writeDouble(it) } ?: parcel.writeInt(0)
        offeredAmount?.also { parcel.writeInt(1); parcel.writeDouble(it) } ?: parcel.writeInt(0)
    }

    /**
     * Returns 0 because no file descriptors or other special objects are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to unparcel it.
     */
    companion object CREATOR : Parcelable.Creator<OneDebtApplicationResponse> {
        override fun createFromParcel(parcel: Parcel): OneDebtApplicationResponse {
            return OneDebtApplicationResponse(parcel)
        }

        /**
         * Returns an array of nulls for the caller to fill.
         */
        override fun newArray(size: Int): Array<OneDebtApplicationResponse?> {
            return arrayOfNulls(size)
        }
    }

    data class ErrorResult(
        @SerializedName("ErrorType")
        val errorType: Int? = null,
        @SerializedName("SystemErrorMessage")
        val systemErrorMessage: String? = null,
        @SerializedName("Title")
        val title: String? = null,
        @SerializedName("UserErrorMessage")
        val userErrorMessage: String? = null
    ) : Parcelable {
        /**
         * Only errorType carries a presence flag. The three strings follow in the same order that
         * writeToParcel uses.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt().let {
                if (it == 0) null else parcel.readInt()
            },
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The flag and value written here are read back by the first argument of the Parcel
            // constructor above.
            errorType?.also { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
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

            override fun newArray(size: Int): Array<ErrorResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
