/*
 * Holds vehicle finance details and an optional error result, filled from JSON by Gson through the
 * SerializedName keys, and can be passed between Android components as a Parcelable. Writing and
 * reading must walk the fields in the same order. Each nullable Int goes out as a presence flag, 1
 * then the value, or 0 alone. The nested ErrorResult follows its own flag and is written inline,
 * then read back with its own creator.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a JSON key that is absent stays null. Most
 * amounts come as an Int plus a matching Display string.
 */
data class VehicleDetails(
    @SerializedName("CashDeposit")
    val cashDeposit: Int? = null,
    @SerializedName("CashDepositDisplay")
    val cashDepositDisplay: String? = null,
    @SerializedName("DepositFromTradeIn")
    val depositFromTradeIn: Int? = null,
    @SerializedName("DepositFromTradeInDisplay")
    val depositFromTradeInDisplay: String? = null,
    @SerializedName("DurationInYears")
    val durationInYears: String? = null,
    @SerializedName("ErrorResult")
    val errorResult: ErrorResult? = null,
    @SerializedName("FinanceAmount")
    val financeAmount: Int? = null,
    @SerializedName("FinanceAmountDisplay")
    val financeAmountDisplay: String? = null,
    @SerializedName("PurchasePrice")
    val purchasePrice: Int? = null,
    @SerializedName("PurchasePriceDisplay")
    val purchasePriceDisplay: String? = null,
    @SerializedName("RegoNumber")
    val regoNumber: String? = null,
    @SerializedName("SuccessMessage")
    val successMessage: String? = null,
    @SerializedName("SuccessTitleMessage")
    val successTitleMessage: String? = null,
    @SerializedName("VIN")
    val vIN: String? = null,
    @SerializedName("VehicleDescription")
    val vehicleDescription: String? = null,
    @SerializedName("Year")
    val year: String? = null
):Parcelable{
    /**
     * Error details nested in VehicleDetails; it uses the same flag scheme for its one nullable
     * Int.
     */
    data class ErrorResult(
        @SerializedName("ErrorType")
        val errorType: Int? = null,
        @SerializedName("SystemErrorMessage")
        val systemErrorMessage: String? = null,
        @SerializedName("Title")
        val title: String? = null,
        @SerializedName("UserErrorMessage")
        val userErrorMessage: String? = null
    ):Parcelable{
        /**
         * Reads the flag first. For example, 1 then 3 gives errorType 3, while 0 gives null and no
         * further Int is read.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun describeContents(): Int {
        return 0
        }

    /**
     * Field order here must match the parcel constructor above, or every later read is shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(errorType == null) parcel.writeInt(0) else{
        parcel.writeInt(1)
        parcel.writeInt(errorType)
        }
        parcel.writeString(systemErrorMessage)
        parcel.writeString(title)
        parcel.writeString(userErrorMessage)
    }

    /**
     * Also called directly by the outer parcel constructor to rebuild the nested error.
     */
    companion object CREATOR : Parcelable.Creator<ErrorResult> {
    override fun createFromParcel(parcel: Parcel): ErrorResult {
    return ErrorResult(parcel)
    }

    override fun newArray(size: Int): Array<ErrorResult?> {
    return arrayOfNulls(size)
    }
    }
}

    /**
     * Kotlin evaluates these arguments left to right, so each read takes the next value in
     * writeToParcel's order. For example, cashDeposit 5000 was written as 1, 5000. A null one was
     * written as 0 alone, so the next read is cashDepositDisplay.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else ErrorResult.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Zero means the parcel holds no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
    val i = 0
    return i
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
// Use writeInt(null flag) to determine if the data is indeed null or not
        if(cashDeposit == null) parcel.writeInt(0) else{
        parcel.writeInt(1)
        parcel.writeInt(cashDeposit?:0)
        }

        parcel.writeString(cashDepositDisplay)

        if(depositFromTradeIn == null) parcel.writeInt(0) else{
        parcel.writeInt(1)
        parcel.writeInt(depositFromTradeIn?:0)
        }
        parcel.writeString(depositFromTradeInDisplay)
        parcel.writeString(durationInYears)

        // The nested error is written inline, with no class name. The reader therefore depends on
        // this flag and on the field position.
        if(errorResult == null) parcel.writeInt(0) else{
        parcel.writeInt(1)
        errorResult?.writeToParcel(parcel,flags)
        }
        if(financeAmount == null) parcel.writeInt(0) else{
        parcel.writeInt(1)
        parcel.writeInt(financeAmount ?:0)
        }
        parcel.writeString(financeAmountDisplay)
        if(purchasePrice == null) parcel.writeInt(0) else{
        parcel.writeInt(1)
        parcel.writeInt(purchasePrice ?: 0)
        }
        parcel.writeString(purchasePriceDisplay)
        parcel.writeString(regoNumber)
        parcel.writeString(successMessage)
        parcel.writeString(successTitleMessage)
        parcel.writeString(vIN)
        parcel.writeString(vehicleDescription)
        parcel.writeString(year)
        }

        /**
         * Android uses this to rebuild a VehicleDetails from a Parcel and to size typed arrays.
         */
        companion object CREATOR : Parcelable.Creator<VehicleDetails> {
            override fun createFromParcel(parcel: Parcel): VehicleDetails {
                return VehicleDetails(parcel)
            }

            override fun newArray(size: Int): Array<VehicleDetails?> {
                return arrayOfNulls(size)
            }
        }
}
