/*
 * Holds the e-sign contract details that Gson builds from a JSON response, with each property
 * mapped to its JSON key by SerializedName and marked by Expose for Gson setups that keep only
 * exposed fields. It implements Parcelable so the object can travel in an Intent or Bundle.
 * writeToParcel and the Parcel constructor must handle the same values in the same order. Nullable
 * Int, Double and Boolean values go out behind a 0/1 presence flag, and the repayment list goes
 * out as a count followed by each Repayment. Two helpers turn the raw product type and payment
 * frequency text into typed values via getByText.
 */
package au.com.dravalix.dravalix.core.model.apply

import android.os.Parcel
import android.os.Parcelable
import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.model.PaymentFrequency
import au.com.dravalix.dravalix.core.model.Repayment
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. The var
 * properties can be reassigned after construction, and because they are constructor properties
 * that also changes what equals and hashCode compare.
 */
data class ESignResponse(
	@Expose @SerializedName("ApplicationId")
	val applicationId: String? = null,
	@Expose @SerializedName("ContractUrl")
	val contractUrl: String? = null,
	@Expose @SerializedName("CustomerFirstName")
	val customerFirstName: String? = null,
	@Expose @SerializedName("CustomerLastName")
	val customerLastName: String? = null,
	@Expose @SerializedName("CustomerTitle")
	val customerTitle: String? = null,
	@Expose @SerializedName("CustomerBirthDate")
	val customerBirthDate: String? = null,

	@Expose @SerializedName("ProductTypeDisplayTitle")
	val productTypeDisplayTitle: String? = null,
	@Expose @SerializedName("RequestedAmount")
	val requestedAmount: String? = null,
	@Expose @SerializedName("RequestedDuration")
	val requestedDuration: String? = null,
	@Expose @SerializedName("ApprovedDuration")
	val approvedDuration: String? = null,
	@Expose @SerializedName("OfferedAmount")
	val offeredAmount: String? = null,

	@Expose @SerializedName("IndividualRepaymentAmount")
	val individualRepaymentAmount: String? = null,
	@Expose @SerializedName("EstablishmentFeeAmount")
	val establishmentFeeAmount: String? = null,
	@Expose @SerializedName("InterestFeeAmount")
	val interestFeeAmount: String? = null,
	@Expose @SerializedName("MonthlyFeeAmount")
	val monthlyFeeAmount: String? = null,
	@Expose @SerializedName("DirectDebitDishonourFeeAmount")
	val directDebitDishonourFeeAmount: String? = null,
	@Expose @SerializedName("ArrearsFeeAmount")
	val arrearsFeeAmount: String? = null,
	@Expose @SerializedName("TotalCreditFeeAmount")
	val totalCreditFeeAmount: String? = null,
	@Expose @SerializedName("DebitProcessingFeeAmount")
	val debitProcessingFeeAmount: String? = null,

	@Expose @SerializedName("PaymentFrequencyTitle")
	val paymentFrequencyTitle: String? = null,
	@Expose @SerializedName("RepaymentsCount")
	val repaymentsCount: Int? = null,
	@Expose @SerializedName("TotalRepaymentAmount")
	val totalRepaymentAmount: String? = null,
	@Expose @SerializedName("FirstRepaymentDate")
	val firstRepaymentDate: String? = null,
	@Expose @SerializedName("PaymentFrequencyTitleFull")
	var paymentFrequencyTitleFull: String? = null,

	@Expose @SerializedName("DisclosureDate")
	var disclosureDate: String? = null,
	@Expose @SerializedName("EsignedDate")
	val esignedDate: String? = null,
	@Expose @SerializedName("EsignedCustomerIp")
	var esignedCustomerIp: String? = null,

	@Expose @SerializedName("AnnualPercentageRate")
	val annualPercentageRate: Double? = null,
	@Expose @SerializedName("ComparisonRate")
	var comparisonRate: Double? = null,
	@Expose @SerializedName("TotalInterestChargePayable")
	var totalInterestChargePayable: String? = null,

	@Expose @SerializedName("ProductType")
	val productType: String? = null,
	@Expose @SerializedName("CreditLimitAmount")
	val creditLimitAmount: Int? = null,
	@Expose @SerializedName("CreditLimitDisplayAmount")
	val creditLimitDisplayAmount: String? = null,
	@Expose @SerializedName("FirstWithdrawalAmount")
	val firstWithdrawalAmount: Int? = null,
	@Expose @SerializedName("FirstWithdrawalDisplayAmount")
	val firstWithdrawalDisplayAmount: String? = null,
	@Expose @SerializedName("AvailableCreditAmount")
	val availableCreditAmount: Int? = null,
	@Expose @SerializedName("AvailableCreditDisplayAmount")
	val availableCreditDisplayAmount: String? = null,

	@Expose @SerializedName("AmortizationSchedules")
	val amortizationSchedules: List<Repayment> = emptyList(),

	@Expose @SerializedName("HasSpecialOffer")
	val hasSpecialOffer: Boolean? = null,
	@Expose @SerializedName("SpecialOfferImageUrl")
	val specialOfferImageUrl: String? = null,
	@Expose @SerializedName("SpecialOfferAmount")
	val specialOfferAmount: String? = null
):Parcelable {

	// The productType property already compiles to a JVM getter named getProductType() with no
	// parameters, so this function needs a different JVM name to avoid a signature clash. Kotlin
	// callers still call getProductType().
	@JvmName("getProductTypeValue")
	fun getProductType() = ProductType.getByText(productType)
	// No property is named paymentFrequency, so no JVM rename is needed here. This passes the
	// short paymentFrequencyTitle, not paymentFrequencyTitleFull.
	fun getPaymentFrequency() = PaymentFrequency.getByText(paymentFrequencyTitle)

	// Nullable numbers and booleans are preceded by a 0/1 presence flag
	constructor(parcel: Parcel) : this(
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		if (parcel.readInt() == 0) null else parcel.readInt(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		if (parcel.readInt() == 0) null else parcel.readDouble(),
		if (parcel.readInt() == 0) null else parcel.readDouble(),
		parcel.readString(),
		parcel.readString(),
		if (parcel.readInt() == 0) null else parcel.readInt(),
		parcel.readString(),
		if (parcel.readInt() == 0) null else parcel.readInt(),
		parcel.readString(),
		if (parcel.readInt() == 0) null else parcel.readInt(),
		parcel.readString(),
		mutableListOf<Repayment>().apply {
			// The count is the list size that writeToParcel writes just before the elements, and a
			// count of 0 leaves the list empty. Each element is read by Repayment's own CREATOR.
			// That CREATOR must consume exactly what Repayment.writeToParcel wrote, or every field
			// read after the list shifts.
			repeat(parcel.readInt()) {
				this.add(Repayment.CREATOR.createFromParcel(parcel))
			}
		},
		if (parcel.readInt() == 0) null else parcel.readInt() != 0,
		parcel.readString(),
		parcel.readString()) {
	}

	// Values are written in primary-constructor order, which the Parcel constructor reads back
	// positionally. Adding a property therefore means inserting its write here and its read there
	// at the same position. Strings go through writeString, which stores null itself and needs no
	// flag.
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(applicationId)
		parcel.writeString(contractUrl)
		parcel.writeString(customerFirstName)
		parcel.writeString(customerLastName)
		parcel.writeString(customerTitle)
		parcel.writeString(customerBirthDate)
		parcel.writeString(productTypeDisplayTitle)
		parcel.writeString(requestedAmount)
		parcel.writeString(requestedDuration)
		parcel.writeString(approvedDuration)
		parcel.writeString(offeredAmount)
		parcel.writeString(individualRepaymentAmount)
		parcel.writeString(establishmentFeeAmount)
		parcel.writeString(interestFeeAmount)
		parcel.writeString(monthlyFeeAmount)
		parcel.writeString(directDebitDishonourFeeAmount)
		parcel.writeString(arrearsFeeAmount)
		parcel.writeString(totalCreditFeeAmount)
		parcel.writeString(debitProcessingFeeAmount)
		parcel.writeString(paymentFrequencyTitle)
		// If repaymentsCount is 12, this writes 1 then 12; if it is null, it writes only 0, and
		// the reader sees 0 and does not read a value.
		if (repaymentsCount == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(repaymentsCount)
		}
		parcel.writeString(totalRepaymentAmount)
		parcel.writeString(firstRepaymentDate)
		parcel.writeString(paymentFrequencyTitleFull)
		parcel.writeString(disclosureDate)
		parcel.writeString(esignedDate)
		parcel.writeString(esignedCustomerIp)
		if (annualPercentageRate == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeDouble(annualPercentageRate)
		}
		if (comparisonRate == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			// comparisonRate is a var, so Kotlin cannot smart-cast it after the null check and the
			// non-null assertion is required to get a Double.
			parcel.writeDouble(comparisonRate!!)
		}
		parcel.writeString(totalInterestChargePayable)
		parcel.writeString(productType)
		if (creditLimitAmount == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(creditLimitAmount)
		}
		parcel.writeString(creditLimitDisplayAmount)
		if (firstWithdrawalAmount == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(firstWithdrawalAmount)
		}
		parcel.writeString(firstWithdrawalDisplayAmount)
		if (availableCreditAmount == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(availableCreditAmount)
		}
		parcel.writeString(availableCreditDisplayAmount)
		// The size goes first so that the reader knows how many Repayment records follow.
		parcel.writeInt(amortizationSchedules.size)
		amortizationSchedules.forEach {
			// The outer flags are passed unchanged to each Repayment.
			it.writeToParcel(parcel, flags)
		}
		if (hasSpecialOffer == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			// Inside the flag, true is stored as 1 and false as 0, and the reader maps any
			// non-zero value back to true. So true writes 1,1, false writes 1,0 and null writes
			// just 0.
			parcel.writeInt(if (hasSpecialOffer!!) 1 else 0)
		}
		parcel.writeString(specialOfferImageUrl)
		parcel.writeString(specialOfferAmount)
	}

	// 0 tells Android that the parcel holds no special objects such as file descriptors.
	override fun describeContents(): Int {
		return 0
	}

	// Naming the companion CREATOR makes Kotlin emit a static CREATOR field, which is where
	// Android looks for the factory when it unparcels this class.
	companion object CREATOR : Parcelable.Creator<ESignResponse> {
		override fun createFromParcel(parcel: Parcel): ESignResponse {
			return ESignResponse(parcel)
		}

		/**
		 * Returns an array of the requested size with every slot null, for Parcel to fill when it
		 * reads typed arrays.
		 */
		override fun newArray(size: Int): Array<ESignResponse?> {
			return arrayOfNulls(size)
		}
	}
}
