/*
 * Holds the financial details sent with an application as a request body, with each property's
 * JSON key set by SerializedName and marked with Expose for Gson. It also implements Parcelable,
 * so an instance can be written into an Android Parcel and rebuilt through CREATOR. writeToParcel
 * and the private Parcel constructor must handle the fields in exactly the same order:
 * applicationId, then the six nullable Int values, then nextPaymentDate, then changeBankAccount.
 * Adding, removing or reordering a property means changing both in step, or later fields are read
 * from the wrong positions.
 */
package au.com.dravalix.dravalix.core.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All properties are var with defaults, so an instance can be created empty and filled in field by
 * field before it is serialized.
 */
data class FinancialDetailsPostBody(@Expose
                                    @SerializedName("ApplicationId")
                                    var applicationId: String? = null,

                                    @Expose
                                    @SerializedName("LivingExpensesAmount")
                                    var livingExpenseAmount: Int? = null,

                                    @Expose
                                    @SerializedName("LoanCommitmentsAmount")
                                    var loanCommitmentsAmount: Int? = null,

                                    @Expose
                                    @SerializedName("GovernmentBenefits")
                                    var govBenefits: Int? = null,

                                    @Expose
                                    @SerializedName("RentAmount")
                                    var rentAmount: Int? = null,

                                    @Expose
                                    @SerializedName("EmploymentPayFrequencyId")
                                    var payFrequencyId: Int? = null,

                                    @Expose
                                    @SerializedName("SalaryAmount")
                                    var salaryAmount: Int? = null,

                                    @Expose
                                    @SerializedName("NextPayDate")
                                    var nextPaymentDate: String? = null,

                                    @Expose
                                    @SerializedName("ChangeBankAccount")
                                    var changeBankAccount:Boolean = false) : Parcelable {

    // Each nullable Int is preceded by a presence flag (0 = null)
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readInt()!=0) {
    }

    // Writes in the order the private constructor reads, and each nullable Int takes one int when
    // null and two otherwise.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(applicationId)
        // Inside apply, this is the nullable amount. For example, 250 writes 1 and then 250, while
        // null writes only 0, so the reader takes no second int for it.
        livingExpenseAmount.apply {
            if (this == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        loanCommitmentsAmount.apply {
            if (this == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        govBenefits.apply {
            if (this == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        rentAmount.apply {
            if (this == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        payFrequencyId.apply {
            if (this == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        salaryAmount.apply {
            if (this == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        // nextPaymentDate is written as the String it holds, with no date parsing, and may be
        // null.
        parcel.writeString(nextPaymentDate)
        // The flag is encoded as an int, with true written as 1 and false as 0, and the
        // constructor reads any nonzero value as true.
        parcel.writeInt(if (changeBankAccount.not()) 0 else 1)
    }

    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents(): Int {
        return 0
    }

    // Android looks up this companion by the name CREATOR to rebuild instances, and
    // createFromParcel hands the parcel to the private constructor.
    companion object CREATOR : Parcelable.Creator<FinancialDetailsPostBody> {
        override fun createFromParcel(parcel: Parcel): FinancialDetailsPostBody {
            return FinancialDetailsPostBody(parcel)
        }

        override fun newArray(size: Int): Array<FinancialDetailsPostBody?> {
            return arrayOfNulls(size)
        }
    }
}
