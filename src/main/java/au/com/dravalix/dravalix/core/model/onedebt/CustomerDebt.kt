/*
 * Models one customer debt record that Gson reads from JSON and that is passed between Android
 * components as a Parcelable. Each nullable number is written as a 0/1 presence flag and then its
 * value, while strings are written directly. createCustomerDebt has to read in exactly the order
 * writeToParcel writes, or every later field is misread.
 */
package au.com.dravalix.dravalix.core.model.onedebt

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The fields are var so createCustomerDebt can start from an empty instance and set each one as it
 * reads.
 */
data class CustomerDebt(
    @SerializedName("BalanceAmount")
    var balanceAmount: Double? = null,
    @SerializedName("CustomerDebtId")
    var customerDebtId: Int? = null,
    @SerializedName("DebtDescription")
    var debtDescription: String? = null,
    @SerializedName("DebtTypeId")
    var debtTypeId: Int? = null,
    @SerializedName("InstitutionName")
    var institutionName: String? = null,
    @SerializedName("InterestRate")
    var interestRate: Double? = null,
    @SerializedName("MonthlyRepaymentAmount")
    var monthlyRepaymentAmount: Double? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order is balanceAmount, customerDebtId, debtDescription, debtTypeId, institutionName,
     * interestRate, monthlyRepaymentAmount. If this order changes without the same change in
     * createCustomerDebt, every later read shifts.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (balanceAmount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The !! depends on the null check just above, because a var property cannot be
            // smart-cast.
            dest.writeDouble(balanceAmount!!)
        }
        if (customerDebtId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(customerDebtId!!)
        }
        // Strings need no flag, since writeString and readString carry null themselves.
        dest.writeString(debtDescription)
        if (debtTypeId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(debtTypeId!!)
        }
        dest.writeString(institutionName)
        if (interestRate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(interestRate!!)
        }
        if (monthlyRepaymentAmount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(monthlyRepaymentAmount!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomerDebt> = object : Parcelable.Creator<CustomerDebt> {
            override fun createFromParcel(source: Parcel): CustomerDebt {
                return createCustomerDebt(source)
            }

            override fun newArray(size: Int): Array<CustomerDebt?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * For example, a debt with only customerDebtId 7 reads flag 0 for no balance, flag 1 and
         * then 7, a null description, and then flags of 0 for the remaining numbers.
         */
        private fun createCustomerDebt(source: Parcel): CustomerDebt {
            val customerDebt = CustomerDebt()
            customerDebt.balanceAmount = if (source.readInt() == 0) null else source.readDouble()
            customerDebt.customerDebtId = if (source.readInt() == 0) null else source.readInt()
            customerDebt.debtDescription = source.readString()
            customerDebt.debtTypeId = if (source.readInt() == 0) null else source.readInt()
            customerDebt.institutionName = source.readString()
            customerDebt.interestRate = if (source.readInt() == 0) null else source.readDouble()
            customerDebt.monthlyRepaymentAmount = if (source.readInt() == 0) null else source.readDouble()
            return customerDebt
        }
    }
}
