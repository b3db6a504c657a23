/*
 * Holds the loan overview that Gson decodes from JSON through the @SerializedName keys, and lets
 * it cross Android component boundaries as a Parcelable. writeToParcel and the private Parcel
 * constructor work as a pair. Each nullable non-string field is preceded by an int flag, either 0
 * for null or 1 followed by the value. The constructor must read the fields in exactly the order
 * they were written. Nested CurrentLoan and LoanInfo values are written by their own writeToParcel
 * and read back through their creators, and the companion CREATOR is what Android calls to rebuild
 * instances.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcel
import android.os.Parcelable

import au.com.dravalix.dravalix.core.constant.LoanApplicationType

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class LoanSummary(

		@Expose
		@SerializedName("MaxPersonalLoanDisplayAmount")
		val maxPersonalLoanDisplayAmount: String? = null,

		@Expose
		@SerializedName("CurrentLoan")
		val currentLoan: CurrentLoan? = null,

		@Expose
		@SerializedName("IsBlacklisted")
		val isBlacklisted: Boolean? = null,

		@Expose
		@SerializedName("LoanType")
		val loanType: String? = null,

		@Expose
		@SerializedName("MaxLineOfCreditAmount")
		val maxLineOfCreditAmount: Double? = null,

		@Expose
		@SerializedName("MaxPersonalLoanAmount")
		val maxPersonalLoanAmount: Double? = null,

		@Expose
		@SerializedName("RemainingDaysApplyDenied")
		val remainingDaysApplyDenied: Int? = null,

		@Expose
		@SerializedName("IsOperationHours")
		val isOperationHours: Boolean? = null,

		@Expose
		@SerializedName("Loans")
		val loans: List<LoanInfo>? = null,

		@Expose
		@SerializedName("MaxLineOfCreditDisplayAmount")
		val maxLineOfCreditDisplayAmount: String? = null,

		@Expose
		@SerializedName("HasVirtualCard")
		val hasVirtualCard: Boolean? = null
) : Parcelable {

	val loanApplicationType: LoanApplicationType?
		@JvmName("getLoanApplicationType")
		get() = LoanApplicationType.getByText(loanType)

		override fun describeContents() = 0

		override fun writeToParcel(dest: Parcel, flags: Int) {
			dest.writeString(maxPersonalLoanDisplayAmount)
			// A null currentLoan writes only 0; otherwise 1 is followed by the CurrentLoan's own
			// fields, which the constructor reads back via CurrentLoan.CREATOR.
			if (currentLoan == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			currentLoan.writeToParcel(dest, flags)
		}
		if (isBlacklisted == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			// Booleans travel as ints: false writes 1 then 0, true writes 1 then 1, and null
			// writes just 0.
			dest.writeInt(if (isBlacklisted) 1 else 0)
		}
		dest.writeString(loanType)
		if (maxLineOfCreditAmount == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeDouble(maxLineOfCreditAmount)
		}
		if (maxPersonalLoanAmount == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeDouble(maxPersonalLoanAmount)
		}
		if (remainingDaysApplyDenied == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeInt(remainingDaysApplyDenied)
		}
		if (isOperationHours == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeInt(if (isOperationHours) 1 else 0)
		}
		if (loans == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			// The size goes before the entries so the reader knows how many LoanInfo objects to
			// create; two loans write 1, 2, then both entries.
			dest.writeInt(loans.size)
			for (info in loans) {
				info.writeToParcel(dest, flags)
			}
		}
		dest.writeString(maxLineOfCreditDisplayAmount)
		if (hasVirtualCard == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeInt(if (hasVirtualCard) 1 else 0)
		}
	}

	/**
	 * Kotlin evaluates these named arguments in source order, which matches writeToParcel's order;
	 * moving one would shift every later read.
	 */
	private constructor(parcel: Parcel) : this(
			maxPersonalLoanDisplayAmount = parcel.readString(),
			currentLoan = (if (parcel.readInt() == 0) null else {
				CurrentLoan.CREATOR.createFromParcel(parcel)
			}),
			isBlacklisted = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
			loanType = parcel.readString(),
			maxLineOfCreditAmount = if (parcel.readInt() == 0) null else parcel.readDouble(),
			maxPersonalLoanAmount = if (parcel.readInt() == 0) null else parcel.readDouble(),
			remainingDaysApplyDenied = if (parcel.readInt() == 0) null else parcel.readInt(),
			isOperationHours = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
			loans = (if (parcel.readInt() == 0) null else {
				val loansSize = parcel.readInt()
				List<LoanInfo>(loansSize) {
					// parcelableCreator looks up LoanInfo's CREATOR, and this runs loansSize times
					// in sequence.
					parcelableCreator<LoanInfo>().createFromParcel(parcel)
				}
			}),
			maxLineOfCreditDisplayAmount = parcel.readString(),
			hasVirtualCard = if (parcel.readInt() == 0) null else parcel.readInt() != 0
	)

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<LoanSummary> = object : Parcelable.Creator<LoanSummary> {
			override fun createFromParcel(parcel: Parcel): LoanSummary {
				return LoanSummary(parcel)
			}

			override fun newArray(size: Int): Array<LoanSummary?> {
				return arrayOfNulls(size)
			}
		}
	}
}
