/*
 * Holds the customer's latest loan as Gson reads it and lets it be passed through an Android
 * Parcel. The status and stage enums are derived from the codes on each access, so only the raw
 * fields are stored and parceled. writeToParcel and CREATOR.createFromParcel must handle the
 * fields in the same order. Nullable ints and booleans share the writeNullableInt and
 * readNullableInt pair, which put a 0 or 1 presence flag before any value.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable
import au.com.dravalix.dravalix.core.constant.LoanStage
import au.com.dravalix.dravalix.core.constant.LoanStatus
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The customer's current (latest) loan or application, as carried by [LoanSummary.currentLoan].
 * Status and stage are sent as codes and looked up on every access.
 */
data class CurrentLoan(
    @Expose
    @SerializedName("ApplicationId")
    val applicationId: String? = null,
    @Expose
    @SerializedName("ApplicationTypeId")
    val applicationTypeId: String? = null,
    @Expose
    @SerializedName("StatusId")
    val statusId: Int? = null,
    @Expose
    @SerializedName("StageId")
    val stageId: Int? = null,
    @Expose
    @SerializedName("ProductName")
    val productName: String? = null,
    @Expose
    @SerializedName("RequestedProduct")
    val requestedProduct: String? = null,
    @Expose
    @SerializedName("RequestedDisplayAmount")
    val requestedDisplayAmount: String? = null,
    @Expose
    @SerializedName("DurationInYears")
    val durationInYears: String? = null,
    @Expose
    @SerializedName("LeadSourceName")
    val leadSourceName: String? = null,
    @Expose
    @SerializedName("IsPip")
    val pip: Boolean? = null,
    @Expose
    @SerializedName("IsPipV2")
    val pipV2: Boolean? = null
) : Parcelable {

    /**
     * Not stored: each read passes the current statusId, which may be null, to
     * LoanStatus.getByCode.
     */
    val loanStatus: LoanStatus?
        get() = LoanStatus.getByCode(statusId)

    /**
     * Derived the same way from stageId, and it is the value that isContinueApplication branches
     * on.
     */
    val loanStage: LoanStage?
        get() = LoanStage.getByCode(stageId)

    /**
     * True while the application stands at a stage the customer can continue from, the same
     * stages as [LoanInfo.isContinueApplication].
     */
    val isContinueApplication: Boolean
        get() = when (loanStage) {
            // Any stage not listed here, including a null loanStage, gives false.
            LoanStage.EMPLOYMENT, LoanStage.INCOME, LoanStage.EXPENSE, LoanStage.BANK,
            LoanStage.BANK_SECTION, LoanStage.ESIGN, LoanStage.ESIGN_GENERATE,
            LoanStage.DEBT_DETAILS, LoanStage.REMOVE_A_DEBT -> true
            else -> false
        }

    /**
     * A missing IsPip value counts as false, the same as an explicit false.
     */
    fun isPip(): Boolean = pip == true

    fun isPipV2(): Boolean = pipV2 == true

    /**
     * Nothing but plain values is written, so no content flags are reported.
     */
    override fun describeContents(): Int = 0

    /**
     * Nullable numbers and booleans are written as a presence flag followed by the value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Strings go in without a flag because Parcel.writeString records null itself and
        // readString gives it back.
        dest.writeString(applicationId)
        dest.writeString(applicationTypeId)
        writeNullableInt(dest, statusId)
        writeNullableInt(dest, stageId)
        dest.writeString(productName)
        dest.writeString(requestedProduct)
        dest.writeString(requestedDisplayAmount)
        dest.writeString(durationInYears)
        dest.writeString(leadSourceName)
        // Booleans travel as ints: true writes 1 then 1, false writes 1 then 0, and null writes a
        // single 0.
        writeNullableInt(dest, pip?.let { if (it) 1 else 0 })
        writeNullableInt(dest, pipV2?.let { if (it) 1 else 0 })
    }

    companion object {
        /**
         * A null takes one int slot and a value takes two, so the reader must check the flag
         * before reading on.
         */
        private fun writeNullableInt(dest: Parcel, value: Int?) {
            if (value == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(value)
            }
        }

        /**
         * Reads the flag, and reads the value only when the flag is non-zero. It uses up exactly
         * the ints the writer wrote, which keeps the next field aligned.
         */
        private fun readNullableInt(source: Parcel): Int? =
            if (source.readInt() == 0) null else source.readInt()

        @JvmField
        val CREATOR: Parcelable.Creator<CurrentLoan> = object : Parcelable.Creator<CurrentLoan> {
            // Reads run in the order writeToParcel writes.
            override fun createFromParcel(source: Parcel): CurrentLoan = CurrentLoan(
                applicationId = source.readString(),
                applicationTypeId = source.readString(),
                statusId = readNullableInt(source),
                stageId = readNullableInt(source),
                productName = source.readString(),
                requestedProduct = source.readString(),
                requestedDisplayAmount = source.readString(),
                durationInYears = source.readString(),
                leadSourceName = source.readString(),
                pip = readNullableInt(source)?.let { it != 0 },
                pipV2 = readNullableInt(source)?.let { it != 0 }
            )

            // Array slots start as null, as Parcelable.Creator requires.
            override fun newArray(size: Int): Array<CurrentLoan?> = arrayOfNulls(size)
        }
    }
}
