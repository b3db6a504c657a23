/*
 * Holds expense figures tied to an application ID. Gson serializes them to JSON under the names in
 * the annotations, and Android passes them between components as a Parcelable. Every amount is a
 * nullable Double, so an unanswered field stays distinct from zero. writeToParcel and
 * CREATOR.createFromParcel form a pair: the writer emits the ID string, then for each of the nine
 * amounts an int flag followed by the value only when present, and the reader consumes the same
 * sequence by position into the constructor. Adding, removing or reordering a property therefore
 * needs the same change in both methods and in the constructor parameter order.
 */
package au.com.dravalix.dravalix.core.model.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ExpenseDetailsBody(

        @Expose
        @SerializedName("ApplicationId")
        var applicationId: String? = null,

        @Expose
        @SerializedName("LivingExpenses")
        var livingExpenses: Double? = null,

        @Expose
        @SerializedName("Dependants")
        var dependants: Double? = null,

        @Expose
        @SerializedName("Rent")
        var rent: Double? = null,

        @Expose
        @SerializedName("DebtObligation")
        var debt: Double? = null,

        @Expose
        @SerializedName("UtilitiesInsurance")
        var utilities: Double? = null,

        @Expose
        @SerializedName("Transport")
        var transport: Double? = null,

        @Expose
        @SerializedName("LoanCommitments")
        var loanCommitments: Double? = null,

        @Expose
        @SerializedName("HouseHoldExpensePercentage")
        var houseHoldExpensePercentage: Double? = null,

        @Expose
        @SerializedName("OtherDebtRepayments")
        var otherDebtRepayments: Double? = null
) : Parcelable {

    /**
     * Writes fields in constructor order with no tags, so the reader relies purely on position;
     * for example rent = 1200.0 writes 1 then 1200.0, while a null rent writes only 0, and the
     * next field's flag follows immediately.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null and readString returns it as null, so a missing ID needs no
        // presence flag.
        parcel.writeString(applicationId)

        if(livingExpenses == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(livingExpenses!!)
        }

        if(dependants == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(dependants!!)
        }

        if(rent == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(rent!!)
        }

        if(debt == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(debt!!)
        }

        if(utilities == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(utilities!!)
        }

        if(transport == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(transport!!)
        }

        if(loanCommitments == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(loanCommitments!!)
        }

        if(houseHoldExpensePercentage == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(houseHoldExpensePercentage!!)
        }

        // This must remain the final pair written, because createFromParcel reads it as its ninth
        // and last flagged Double.
        if(otherDebtRepayments == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(otherDebtRepayments!!)
        }
    }

    /**
     * Zero declares that the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExpenseDetailsBody> {
        override fun createFromParcel(parcel: Parcel): ExpenseDetailsBody {
            // Each nullable Double is preceded by a presence flag (0 = null)
            return ExpenseDetailsBody(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble()
            )
        }

        /**
         * Android uses this when unparceling arrays; the slots start null and are filled through
         * createFromParcel.
         */
        override fun newArray(size: Int): Array<ExpenseDetailsBody?> {
            return arrayOfNulls(size)
        }
    }
}
