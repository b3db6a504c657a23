/*
 * Carries the monthly expense amounts of an application: Gson fills the eight nullable Doubles,
 * and the Parcelable code moves them through a Parcel. The order of the listOf in writeToParcel
 * sets the parcel layout. createFromParcel reads the same eight slots by position, each behind a
 * 0/1 presence flag.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The monthly expenses stored on an application. The amounts have the types of
 * [au.com.dravalix.dravalix.core.model.request.ExpenseDetailsBody], which forms are rebuilt from.
 */
data class ExpenseDetails(
    @Expose @SerializedName("LivingExpenses") val livingExpenses: Double? = null,
    @Expose @SerializedName("Dependants") val dependants: Double? = null,
    @Expose @SerializedName("Rent") val rent: Double? = null,
    @Expose @SerializedName("DebtObligation") val debtObligation: Double? = null,
    @Expose @SerializedName("Utilities") val utilities: Double? = null,
    @Expose @SerializedName("Transport") val transport: Double? = null,
    @Expose @SerializedName("LoanCommitments") val loanCommitments: Double? = null,
    @Expose @SerializedName("HouseHoldExpensePercentage") val houseHoldExpensePercentage: Double? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    // Each amount is a presence flag followed by the value when present.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Reordering, adding or removing an amount here needs the same change to the positional
        // ExpenseDetails call in createFromParcel, or every later field is misread.
        listOf(
            livingExpenses, dependants, rent, debtObligation, utilities, transport,
            loanCommitments, houseHoldExpensePercentage
        ).forEach {
            // For example, a null rent writes a single 0, while 1200.0 writes 1 and then 1200.0.
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(it)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExpenseDetails> = object : Parcelable.Creator<ExpenseDetails> {
            override fun createFromParcel(parcel: Parcel): ExpenseDetails {
                // Each call takes one flag and, only if the flag is non-zero, one double, so eight
                // calls walk the eight slots in turn.
                fun readAmount(): Double? = if (parcel.readInt() == 0) null else parcel.readDouble()
                // Arguments are evaluated in order, matching writeToParcel.
                return ExpenseDetails(
                    readAmount(), readAmount(), readAmount(), readAmount(),
                    readAmount(), readAmount(), readAmount(), readAmount()
                )
            }

            // Array slots start as null, as Parcelable.Creator requires.
            override fun newArray(size: Int): Array<ExpenseDetails?> = arrayOfNulls(size)
        }
    }
}
