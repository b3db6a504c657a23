/*
 * Carries the fields of a repeat-loan request, both as a Gson body (JSON keys come from
 * @SerializedName) and as an Android Parcelable so it can be passed between components.
 * writeToParcel and CREATOR.createFromParcel must stay mirror images: each writes or reads the
 * same fields in the same order. The nested personal details are prefixed by a presence flag, and
 * their own Parcelable code does the rest.
 */
package au.com.dravalix.dravalix.core.model.apply

import android.os.Parcel
import android.os.Parcelable
import au.com.dravalix.dravalix.core.model.request.PersonalDetailsPostBody
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RepeatLoanBody (
    @Expose @SerializedName("LeadSourceId") var leadSourceId: String? = null,
    @Expose @SerializedName("CustomerAccountId") var customerAccountId: String? = null,
    @Expose @SerializedName("MonthlyDuration") var monthlyDuration: String? = null,
    @Expose @SerializedName("RequestedAmount") var requestedAmount: String? = null,
    @Expose @SerializedName("LoanReason") var loanReason: String? = null,
    @Expose @SerializedName("NextPayDateText") var nextPayDateText: String? = null,
    @Expose @SerializedName("PayFrequencyId") var payFrequencyId: String? = null,
    @Expose @SerializedName("PerFrequencySalaryAmount") var payFrequencySalaryAmount: String? = null,
    @Expose @SerializedName("LivingExpensesAmount") var livingExpensesAmount: String? = null,
    @Expose @SerializedName("RentAmount") var rentAmount: String? = null,
    @Expose @SerializedName("LoanCommitmentAmount") var loanCommitmentAmount: String? = null,
    @Expose @SerializedName("ChangeBankAccount") var isChangeBankAccount: Boolean = false,
    @Expose @SerializedName("EmploymentStatusId") var employmentStatusId: String? = null,
    @Expose @SerializedName("EmploymentSectorId") var employmentSectorId: String? = null,
    @Expose @SerializedName("EmploymentLengthId") var employmentLengthId: String? = null,
    @Expose @SerializedName("EmployerName") var employerName: String? = null,
    @Expose @SerializedName("EmployerPhoneNo") var employerPhoneNo: String? = null,
    @Expose @SerializedName("PersonalDetails") var personalDetailsPost: PersonalDetailsPostBody? = null
) : Parcelable {

    // Returning 0 declares that no file descriptors or other special objects are written.
    override fun describeContents(): Int {
        return 0
    }

    // This order is the parcel format that createFromParcel relies on. Adding or moving a field
    // means making the same change at the same position in both methods, or every later read gets
    // the wrong value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(leadSourceId)
            writeString(customerAccountId)
            writeString(monthlyDuration)
            writeString(requestedAmount)
            writeString(loanReason)
            writeString(nextPayDateText)
            writeString(payFrequencyId)
            writeString(payFrequencySalaryAmount)
            writeString(livingExpensesAmount)
            writeString(rentAmount)
            writeString(loanCommitmentAmount)
            // The Boolean is stored as 1 or 0, and the reader treats any non-zero value as true.
            writeInt(if (isChangeBankAccount) 1 else 0)
            writeString(employmentStatusId)
            writeString(employmentSectorId)
            writeString(employmentLengthId)
            writeString(employerName)
            writeString(employerPhoneNo)
            // A null body writes a single 0. The reader sees that 0 and returns null without
            // reading any nested bytes.
            if (personalDetailsPost == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The nested body writes its own fields straight into this parcel, right after the
                // flag 1.
                personalDetailsPost!!.writeToParcel(parcel, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RepeatLoanBody> = object : Parcelable.Creator<RepeatLoanBody> {
            // Kotlin evaluates named arguments in the order they are written here, not in
            // constructor order. That is why this listing must match the write order.
            override fun createFromParcel(parcel: Parcel): RepeatLoanBody {
                return RepeatLoanBody(
                    leadSourceId = parcel.readString(),
                    customerAccountId = parcel.readString(),
                    monthlyDuration = parcel.readString(),
                    requestedAmount = parcel.readString(),
                    loanReason = parcel.readString(),
                    nextPayDateText = parcel.readString(),
                    payFrequencyId = parcel.readString(),
                    payFrequencySalaryAmount = parcel.readString(),
                    livingExpensesAmount = parcel.readString(),
                    rentAmount = parcel.readString(),
                    loanCommitmentAmount = parcel.readString(),
                    isChangeBankAccount = parcel.readInt() != 0,
                    employmentStatusId = parcel.readString(),
                    employmentSectorId = parcel.readString(),
                    employmentLengthId = parcel.readString(),
                    employerName = parcel.readString(),
                    employerPhoneNo = parcel.readString(),
                    personalDetailsPost = if (parcel.readInt() == 0) {
                        null
                    } else {
                        // The nested body is only read after a non-zero flag, so the parcel
                        // position stays aligned.
                        PersonalDetailsPostBody.CREATOR.createFromParcel(parcel)
                    }
                )
            }

            // Returns an array of nulls, as the Parcelable array contract expects.
            override fun newArray(size: Int): Array<RepeatLoanBody?> {
                return arrayOfNulls(size)
            }
        }
    }
}
