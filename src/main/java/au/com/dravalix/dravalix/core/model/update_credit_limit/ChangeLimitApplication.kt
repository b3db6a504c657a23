/*
 * Holds a change-limit application as Gson reads it: scalar ids plus the same nested form sections
 * as a loan application. Stage and status enums are derived from the codes on each read. The class
 * can be written to a Parcel: writeToParcel puts a presence flag before every nullable number and
 * section, and the CREATOR companion reads the fields back in that order. Nested sections write
 * and read themselves through their own Parcelable code inside the same parcel.
 */
package au.com.dravalix.dravalix.core.model.update_credit_limit

import android.os.Parcel
import android.os.Parcelable
import au.com.dravalix.dravalix.core.constant.LoanStage
import au.com.dravalix.dravalix.core.constant.LoanStatus
import au.com.dravalix.dravalix.core.model.EmploymentDetails
import au.com.dravalix.dravalix.core.model.ExpenseDetails
import au.com.dravalix.dravalix.core.model.FinancialDetails
import au.com.dravalix.dravalix.core.model.PersonalDetails
import au.com.dravalix.dravalix.core.model.applyexpress.BankDetails
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The Freestyle change-limit application returned with [IncreaseOrDecreaseResponse]: the same
 * sections as a loan application, with the loan type as text.
 */
data class ChangeLimitApplication(
    @Expose @SerializedName("ApplicationId") val applicationId: String? = null,
    @Expose @SerializedName("LoanType") val loanType: String? = null,
    @Expose @SerializedName("StageId") val stageId: Int? = null,
    @Expose @SerializedName("StatusId") val statusId: Int? = null,
    @Expose @SerializedName("LoanReasonDetailed") val reasonDetailed: String? = null,
    @Expose @SerializedName("PersonalDetails") val personalDetails: PersonalDetails? = null,
    @Expose @SerializedName("EmploymentDetails") val employmentDetails: EmploymentDetails? = null,
    @Expose @SerializedName("FinancialDetails") val financialDetails: FinancialDetails? = null,
    @Expose @SerializedName("ExpenseDetails") val expenseDetails: ExpenseDetails? = null,
    @Expose @SerializedName("BankDetails") val bankDetails: BankDetails? = null
) : Parcelable {

    /**
     * Computed on each access, so it always follows stageId and needs no parcel slot of its own.
     */
    val loanStage: LoanStage?
        get() = LoanStage.getByCode(stageId)

    val loanStatus: LoanStatus?
        get() = LoanStatus.getByCode(statusId)

    /**
     * Nothing but plain values is written, so no content flags are reported.
     */
    override fun describeContents(): Int = 0

    /**
     * Each nullable number and section is preceded by a presence flag; the read order in
     * createFromParcel is the same.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Strings need no flag because Parcel.writeString records null itself.
        parcel.writeString(applicationId)
        parcel.writeString(loanType)
        // With stageId = 3, this writes 1 then 3; with null it writes only 0.
        writeFlagged(parcel, stageId) { parcel.writeInt(it) }
        writeFlagged(parcel, statusId) { parcel.writeInt(it) }
        parcel.writeString(reasonDetailed)
        // Each section writes its own fields into this same parcel after the flag, so its layout
        // must match what its own creator reads back.
        writeFlagged(parcel, personalDetails) { it.writeToParcel(parcel, flags) }
        writeFlagged(parcel, employmentDetails) { it.writeToParcel(parcel, flags) }
        writeFlagged(parcel, financialDetails) { it.writeToParcel(parcel, flags) }
        writeFlagged(parcel, expenseDetails) { it.writeToParcel(parcel, flags) }
        writeFlagged(parcel, bankDetails) { it.writeToParcel(parcel, flags) }
    }

    /**
     * The write lambda runs only for a non-null value, so it always receives a T, never null.
     */
    private fun <T> writeFlagged(parcel: Parcel, value: T?, write: (T) -> Unit) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            write(value)
        }
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks
     * for.
     */
    companion object CREATOR : Parcelable.Creator<ChangeLimitApplication> {
        override fun createFromParcel(parcel: Parcel): ChangeLimitApplication {
            // Each call uses up one flag int, so it must be called exactly once per flagged field,
            // in write order.
            fun present() = parcel.readInt() != 0
            // Named arguments are evaluated in the order written, which matches writeToParcel's
            // order.
            return ChangeLimitApplication(
                applicationId = parcel.readString(),
                loanType = parcel.readString(),
                stageId = if (present()) parcel.readInt() else null,
                statusId = if (present()) parcel.readInt() else null,
                reasonDetailed = parcel.readString(),
                personalDetails = if (present()) PersonalDetails.CREATOR.createFromParcel(parcel) else null,
                employmentDetails = if (present()) EmploymentDetails.CREATOR.createFromParcel(parcel) else null,
                financialDetails = if (present()) FinancialDetails.createFromParcel(parcel) else null,
                expenseDetails = if (present()) ExpenseDetails.CREATOR.createFromParcel(parcel) else null,
                bankDetails = if (present()) BankDetails.CREATOR.createFromParcel(parcel) else null
            )
        }

        /**
         * Array slots start as null, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<ChangeLimitApplication?> = arrayOfNulls(size)
    }
}
