/*
 * Holds the fields of a repeat application request so they can be serialized to JSON through Gson
 * and passed between Android components as a Parcelable. The Gson annotations map each field to
 * its JSON key, while writeToParcel and CREATOR.createFromParcel copy the same fields in one fixed
 * order. Each of the three nested details bodies is written behind a presence flag and handles its
 * own contents. Any field added, removed or reordered must change both parcel methods together, or
 * every value read after that point is misread.
 */
package au.com.dravalix.dravalix.core.model.apply

import android.os.Parcel
import android.os.Parcelable
import au.com.dravalix.dravalix.core.model.request.EmploymentDetailsPostBody
import au.com.dravalix.dravalix.core.model.request.FinancialDetailsPostBody
import au.com.dravalix.dravalix.core.model.request.PersonalDetailsPostBody
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RepeatDetailsBody(@field:Expose
                             @field:SerializedName("CustomerAccountId")
                             var customerAccountId: String? = null,

                             @field:Expose
                             @field:SerializedName("IsSaccOnly")
                             var isIsSaccOnly: Boolean = false,

                             @field:Expose
                             @field:SerializedName("MonthlyDuration")
                             var monthlyDuration: String? = null,

                             @field:Expose
                             @field:SerializedName("RequestedAmount")
                             var requestedAmount: String? = null,

                             @field:Expose
                             @field:SerializedName("ApplicationBankId")
                             var applicationBankId: Int = 0,

                             @field:Expose
                             @field:SerializedName("ApplicationBankName")
                             var applicationBankName: String? = null,

                             @field:Expose
                             @field:SerializedName("BankStateBranch")
                             var bankStateBranch: String? = null,

                             @field:Expose
                             @field:SerializedName("BankAccountNumber")
                             var bankAccountNumber: String? = null,

                             @field:Expose
                             @field:SerializedName("BankAccountHolderName")
                             var bankAccountHolderName: String? = null,

                             @field:Expose
                             @field:SerializedName("LeadSourceId")
                             var leadSourceId: Int = 0,

                             @field:Expose
                             @field:SerializedName("Employment")
                             var employmentPost: EmploymentDetailsPostBody? = null,

                             @field:Expose
                             @field:SerializedName("Personal")
                             var personalPost: PersonalDetailsPostBody? = null,

                             @field:Expose
                             @field:SerializedName("Income")
                             var financialPost: FinancialDetailsPostBody? = null,

                             var isChangeBank: Boolean = false) : Parcelable {

    // The write order here must match the read order in createFromParcel, because a Parcel keeps
    // no field names.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(customerAccountId)
        // Booleans are stored as the ints 1 or 0 and read back with != 0.
        parcel.writeInt(if (isIsSaccOnly) 1 else 0)
        parcel.writeString(monthlyDuration)
        parcel.writeString(requestedAmount)
        parcel.writeInt(applicationBankId)
        parcel.writeString(applicationBankName)
        parcel.writeString(bankStateBranch)
        parcel.writeString(bankAccountNumber)
        parcel.writeString(bankAccountHolderName)
        parcel.writeInt(leadSourceId)
        // Nested bodies are written as a presence flag followed by their own contents
        val employmentPost = this.employmentPost
        if (employmentPost == null) {
            // A 0 flag stands for null, and the reader then skips the nested read.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested body writes its own fields straight after the flag, so its reader must
            // consume exactly those fields.
            employmentPost.writeToParcel(parcel, flags)
        }
        val personalPost = this.personalPost
        if (personalPost == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            personalPost.writeToParcel(parcel, flags)
        }
        val financialPost = this.financialPost
        if (financialPost == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            financialPost.writeToParcel(parcel, flags)
        }
        // Written last, so it must also be the last constructor argument read in createFromParcel.
        parcel.writeInt(if (isChangeBank) 1 else 0)
    }

    // Returns 0 because none of the fields are file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The companion is named CREATOR so Android can find the static CREATOR field that Parcelable
    // requires.
    companion object CREATOR : Parcelable.Creator<RepeatDetailsBody> {
        override fun createFromParcel(parcel: Parcel): RepeatDetailsBody {
            // Kotlin evaluates arguments left to right, so the reads run in the same order as the
            // writes. For example, flag 1 at the Employment slot reads an
            // EmploymentDetailsPostBody, and flag 0 gives null.
            return RepeatDetailsBody(
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else EmploymentDetailsPostBody.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else PersonalDetailsPostBody.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) FinancialDetailsPostBody.CREATOR.createFromParcel(parcel) else null,
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<RepeatDetailsBody?> {
            // Returns an array of the requested size filled with nulls.
            return arrayOfNulls(size)
        }
    }
}
