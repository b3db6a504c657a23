/*
 * Holds an applicant's money figures as nullable whole-number amounts, most paired with a
 * preformatted display string, plus a next pay date string and a pay frequency id. Gson fills it
 * from JSON using the keys in the SerializedName annotations. The Parcelable members let Android
 * pass it between components by writing and reading the fields in one fixed sequence, so any field
 * added, removed or reordered in writeToParcel must change the same way in createFromParcel.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FinancialDetails(@Expose
                            @SerializedName("Salary")
                            val salaryAmount: Int? = null,
                            @Expose
                            @SerializedName("PerFrequencySalaryDisplayAmount")
                            val perFrequencySalaryDisplayAmount: String? = null,
                            @Expose
                            @SerializedName("LoanCommitments")
                            val loanCommitments: Int? = null,
                            @Expose
                            @SerializedName("LoanCommitmentsDisplayAmount")
                            val loanCommitmentsDisplayAmount: String? = null,
                            @Expose
                            @SerializedName("Rent")
                            val rent: Int? = null,
                            @Expose
                            @SerializedName("RentDisplayAmount")
                            val rentDisplayAmount: String? = null,
                            @Expose
                            @SerializedName("LivingExpenses")
                            var livingExpenses: Int? = null,
                            @Expose
                            @SerializedName("LivingExpensesDisplayAmount")
                            val livingExpenseDisplayAmount: String? = null,
                            @Expose
                            @SerializedName("NextPayDate")
                            val nextPaymentDate: String? = null,
                            @Expose
                            @SerializedName("PayFrequencyId")
                            var payFrequencyId: Int? = null,
                            @Expose
                            @SerializedName("GovernmentBenefits")
                            val govBenefits: Int? = null,
                            @Expose
                            @SerializedName("GovernmentBenefitsDisplay")
                            val govBenefitsDisplayAmount: String? = null,
                            @Expose
                            @SerializedName("CreditCardLimit")
                            val ccLimit: Int? = null,
                            @Expose
                            @SerializedName("CreditCardLimitDisplay")
                            val ccLimitDisplay: String? = null) : Parcelable {
    // Named CREATOR so that Android's parceling finds it as the creator field Parcelable requires.
    companion object CREATOR : Parcelable.Creator<FinancialDetails> {
        /**
         * Each nullable Int is a presence flag followed by a value, which is read only when the
         * flag is nonzero; a null field wrote just 0, so its slot comes back null. Example: a
         * salary of 5000 was written as 1 then 5000 and is read back as 5000. The arguments follow
         * constructor order, matching writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): FinancialDetails {
            return FinancialDetails(
                    parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                    parcel.readString(),
                    parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                    parcel.readString(),
                    parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                    parcel.readString(),
                    parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                    parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                    parcel.readString(),
                    parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                    parcel.readString())
        }

        /**
         * Gives Android a null-filled array of the requested size to fill with parcelled
         * instances.
         */
        override fun newArray(size: Int): Array<FinancialDetails?> {
            return arrayOfNulls(size)
        }
    }

    // Fields go out in constructor order, and on reading each field is identified only by its
    // position.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The let block returns Unit, which is not null, so the elvis branch writes 0 only when
        // the amount itself is null; otherwise 1 then the amount is written.
        salaryAmount?.let {
            parcel.writeInt(1)
            parcel.writeInt(salaryAmount)
        } ?: parcel.writeInt(0)
        parcel.writeString(perFrequencySalaryDisplayAmount)
        loanCommitments?.let {
            parcel.writeInt(1)
            parcel.writeInt(loanCommitments)
        } ?: parcel.writeInt(0)
        parcel.writeString(loanCommitmentsDisplayAmount)
        rent?.let {
            parcel.writeInt(1)
            parcel.writeInt(rent)
        } ?: parcel.writeInt(0)
        parcel.writeString(rentDisplayAmount)
        // livingExpenses is a var, so Kotlin cannot smart cast it inside the lambda and needs !!
        // to get an Int.
        livingExpenses?.let {
            parcel.writeInt(1)
            parcel.writeInt(livingExpenses!!)
        } ?: parcel.writeInt(0)
        parcel.writeString(livingExpenseDisplayAmount)
        // The date string has no flag because writeString records a null string by itself.
        parcel.writeString(nextPaymentDate)
        // payFrequencyId is also a var, hence the same !! as livingExpenses.
        payFrequencyId?.let {
            parcel.writeInt(1)
            parcel.writeInt(payFrequencyId!!)
        } ?: parcel.writeInt(0)
        govBenefits?.let {
            parcel.writeInt(1)
            parcel.writeInt(govBenefits)
        } ?: parcel.writeInt(0)
        parcel.writeString(govBenefitsDisplayAmount)
        ccLimit?.let {
            parcel.writeInt(1)
            parcel.writeInt(ccLimit)
        } ?: parcel.writeInt(0)
        parcel.writeString(ccLimitDisplay)
    }

    // No file descriptors among the fields, so no content flags are reported.
    override fun describeContents(): Int {
        return 0
    }
}
