/*
 * Holds the e-sign generate response as Gson-mapped fields and lets it be passed between Android
 * components as a Parcelable. writeToParcel writes every field in declaration order, and the
 * private parcel constructor reads them back in that same order, so the two must always be changed
 * together. Nullable numbers and booleans are written as a presence int (0 for null, otherwise 1
 * followed by the value). The two nested lists are written as a count followed by each element,
 * using the nested classes' own writeToParcel and CREATOR. Two computed properties turn the raw
 * product-type and payment-frequency strings into typed values on each access.
 */
package au.com.dravalix.dravalix.core.model.applyv2

import android.os.Parcel
import android.os.Parcelable
import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.model.PaymentFrequency
import com.google.gson.annotations.SerializedName

/**
 * Response of the e-sign generate call.
 */
public data class EsignGenerateResponse(
  @SerializedName("AmortizationSchedules")
  public val amortizationSchedules: List<AmortizationSchedule> = listOf(),

  @SerializedName("AnnualPercentageRate")
  public val annualPercentageRate: String? = null,

  @SerializedName("ApplicationId")
  public val applicationId: String? = null,

  @SerializedName("ApprovedDuration")
  public val approvedDuration: String? = null,

  @SerializedName("ArrearsFeeAmount")
  public val arrearsFeeAmount: String? = null,

  @SerializedName("AvailableCreditAmount")
  public val availableCreditAmount: Double? = null,

  @SerializedName("AvailableCreditDisplayAmount")
  public val availableCreditDisplayAmount: String? = null,

  @SerializedName("ComparisonRate")
  public val comparisonRate: String? = null,

  @SerializedName("ContractUrl")
  public val contractUrl: String? = null,

  @SerializedName("CreditLimitAmount")
  public val creditLimitAmount: Double? = null,

  @SerializedName("CreditLimitDisplayAmount")
  public val creditLimitDisplayAmount: String? = null,

  @SerializedName("CustomerBirthDate")
  public val customerBirthDate: String? = null,

  @SerializedName("CustomerFirstName")
  public val customerFirstName: String? = null,

  @SerializedName("CustomerLastName")
  public val customerLastName: String? = null,

  @SerializedName("CustomerTitle")
  public val customerTitle: String? = null,

  @SerializedName("DebitProcessingFeeAmount")
  public val debitProcessingFeeAmount: String? = null,

  @SerializedName("DirectDebitDishonourFeeAmount")
  public val directDebitDishonourFeeAmount: String? = null,

  @SerializedName("DisclosureDate")
  public val disclosureDate: String? = null,

  @SerializedName("DurationInYearsLabel")
  public val durationInYearsLabel: String? = null,

  @SerializedName("EsignInterestFreePeriod")
  public val esignInterestFreePeriod: String? = null,

  @SerializedName("EsignInterestFreePeriodSubLabel")
  public val esignInterestFreePeriodSubLabel: String? = null,

  @SerializedName("EsignPromoIcons")
  public val esignPromoIcons: List<EsignPromoIcon> = listOf(),

  @SerializedName("EsignPromoImageUrl")
  public val esignPromoImageUrl: String? = null,

  @SerializedName("EsignTermsAndConditionLabel")
  public val esignTermsAndConditionLabel: String? = null,

  @SerializedName("EsignTermsAndConditionUrl")
  public val esignTermsAndConditionUrl: String? = null,

  @SerializedName("EsignedCustomerIp")
  public val esignedCustomerIp: String? = null,

  @SerializedName("EsignedDate")
  public val esignedDate: String? = null,

  @SerializedName("EstablishmentFeeAmount")
  public val establishmentFeeAmount: String? = null,

  @SerializedName("FirstRepaymentDate")
  public val firstRepaymentDate: String? = null,

  @SerializedName("FirstWithdrawalAmount")
  public val firstWithdrawalAmount: Int? = null,

  @SerializedName("FirstWithdrawalDisplayAmount")
  public val firstWithdrawalDisplayAmount: String? = null,

  @SerializedName("HasSpecialOffer")
  public val hasSpecialOffer: Boolean? = null,

  @SerializedName("IndividualRepaymentAmount")
  public val individualRepaymentAmount: String? = null,

  @SerializedName("InterestFeeAmount")
  public val interestFeeAmount: String? = null,

  @SerializedName("InterestFreePeriod")
  public val interestFreePeriod: String? = null,

  @SerializedName("InterestRate")
  public val interestRate: String? = null,

  @SerializedName("MonthlyFeeAmount")
  public val monthlyFeeAmount: String? = null,

  @SerializedName("OfferedAmount")
  public val offeredAmount: String? = null,

  @SerializedName("PaymentFrequencyTitle")
  public val paymentFrequencyTitle: String? = null,

  @SerializedName("ProductType")
  public val productType: String? = null,

  @SerializedName("ProductTypeDisplayTitle")
  public val productTypeDisplayTitle: String? = null,

  @SerializedName("RepaymentsCount")
  public val repaymentsCount: Int? = null,

  @SerializedName("RequestedAmount")
  public val requestedAmount: String? = null,

  @SerializedName("RequestedDuration")
  public val requestedDuration: String? = null,

  @SerializedName("SpecialOfferAmount")
  public val specialOfferAmount: String? = null,

  @SerializedName("SpecialOfferImageUrl")
  public val specialOfferImageUrl: String? = null,

  @SerializedName("TotalCreditFeeAmount")
  public val totalCreditFeeAmount: String? = null,

  @SerializedName("TotalInterestChargePayable")
  public val totalInterestChargePayable: String? = null,

  @SerializedName("TotalRepaymentAmount")
  public val totalRepaymentAmount: String? = null,

  @SerializedName("EsignWarningLabel")
  public val eSignWarningLabel: String? = null,

  @SerializedName("TotalConsolidatedDebtAmount")
  public val totalConsolidatedDebtAmount: Double? = null,

  @SerializedName("TotalConsolidatedDebtAmountDisplay")
  public val totalConsolidatedDebtAmountDisplay: String? = null,

  @SerializedName("AdditionFundsRequested")
  public val additionFundsRequested: Double? = null,

  @SerializedName("AdditionFundsRequestedDisplay")
  public val additionFundsRequestedDisplay: String? = null,

  @SerializedName("ExtraAdditionalFundFromOffered")
  public val extraAdditionalFundFromOffered: Double? = null,

  @SerializedName("ExtraAdditionalFundFromOfferedDisplay")
  public val extraAdditionalFundFromOfferedDisplay: String? = null,

  @SerializedName("TotalOneDebtRequestedAmount")
  public val totalOneDebtRequestedAmount: Double? = null,

  @SerializedName("TotalOneDebtRequestedAmountDisplay")
  public val totalOneDebtRequestedAmountDisplay: String? = null
) :
  Parcelable {

  // Rebuilds the object by passing positional parcel reads straight into the primary constructor.
  // A parcel carries no field names, so these reads must follow the exact order of writeToParcel,
  // and one missing or extra read shifts every value after it. List(parcel.readInt()) reads the
  // count first and then calls the nested CREATOR that many times; each call consumes one
  // element's fields from the same parcel. For availableCreditAmount, a leading 0 gives null and
  // no double is read, while a leading 1 is followed by readDouble. For hasSpecialOffer, the value
  // int is compared against 0, so a stored 1 becomes true.
  private constructor(parcel: Parcel) : this(
    List(parcel.readInt()) { AmortizationSchedule.CREATOR.createFromParcel(parcel) },
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else parcel.readDouble(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else parcel.readDouble(),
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
    List(parcel.readInt()) { EsignPromoIcon.CREATOR.createFromParcel(parcel) },
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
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
    parcel.readString(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else parcel.readDouble(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else parcel.readDouble(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else parcel.readDouble(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else parcel.readDouble(),
    parcel.readString(),
  )

  // Calculated from productType through ProductType.getByText on every access. It is neither
  // stored nor parcelled, so it always follows the current productType string; the result for
  // unknown or null text depends on that lookup.
  public val productType_2: ProductType?
    get() = ProductType.getByText(productType)

  // Calculated from paymentFrequencyTitle through PaymentFrequency.getByText each time it is read.
  // Like productType_2, it is not written to the parcel and is rebuilt from the title after
  // unparcelling.
  public val paymentFrequency: PaymentFrequency?
    get() = PaymentFrequency.getByText(paymentFrequencyTitle)

  // The sequence of writes here defines the parcel layout that the private constructor reads back.
  // Adding a field means adding a write here and a read there, both in the same position.
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // The size is written first so the reader knows how many schedules to rebuild; an empty list
    // writes 0 and no elements follow.
    parcel.writeInt(amortizationSchedules.size)
    for (schedule in amortizationSchedules) {
      // Each schedule appends its own fields in place, so the schedules sit in the parcel directly
      // before annualPercentageRate.
      schedule.writeToParcel(parcel, flags)
    }
    parcel.writeString(annualPercentageRate)
    parcel.writeString(applicationId)
    parcel.writeString(approvedDuration)
    parcel.writeString(arrearsFeeAmount)
    // Presence-flag pattern: 0 alone for null, otherwise 1 and then the double. The reader checks
    // the flag before reading the value, so a null never consumes a double slot.
    if (availableCreditAmount == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeDouble(availableCreditAmount)
    }
    parcel.writeString(availableCreditDisplayAmount)
    parcel.writeString(comparisonRate)
    parcel.writeString(contractUrl)
    if (creditLimitAmount == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeDouble(creditLimitAmount)
    }
    parcel.writeString(creditLimitDisplayAmount)
    parcel.writeString(customerBirthDate)
    parcel.writeString(customerFirstName)
    parcel.writeString(customerLastName)
    parcel.writeString(customerTitle)
    parcel.writeString(debitProcessingFeeAmount)
    parcel.writeString(directDebitDishonourFeeAmount)
    parcel.writeString(disclosureDate)
    parcel.writeString(durationInYearsLabel)
    parcel.writeString(esignInterestFreePeriod)
    parcel.writeString(esignInterestFreePeriodSubLabel)
    // Promo icons use the same count-then-elements layout as the schedules. Each icon writes two
    // strings.
    parcel.writeInt(esignPromoIcons.size)
    for (icon in esignPromoIcons) {
      icon.writeToParcel(parcel, flags)
    }
    parcel.writeString(esignPromoImageUrl)
    parcel.writeString(esignTermsAndConditionLabel)
    parcel.writeString(esignTermsAndConditionUrl)
    parcel.writeString(esignedCustomerIp)
    parcel.writeString(esignedDate)
    parcel.writeString(establishmentFeeAmount)
    parcel.writeString(firstRepaymentDate)
    // Int fields use the same flag pattern with writeInt for the value, so a non-null 500 is
    // stored as 1 then 500.
    if (firstWithdrawalAmount == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(firstWithdrawalAmount)
    }
    parcel.writeString(firstWithdrawalDisplayAmount)
    // A nullable Boolean takes up to two ints: null writes 0; false writes 1, 0; true writes 1, 1.
    // The reader maps any non-zero second int to true.
    if (hasSpecialOffer == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(if (hasSpecialOffer) 1 else 0)
    }
    parcel.writeString(individualRepaymentAmount)
    parcel.writeString(interestFeeAmount)
    parcel.writeString(interestFreePeriod)
    parcel.writeString(interestRate)
    parcel.writeString(monthlyFeeAmount)
    parcel.writeString(offeredAmount)
    parcel.writeString(paymentFrequencyTitle)
    parcel.writeString(productType)
    parcel.writeString(productTypeDisplayTitle)
    // repaymentsCount follows the same flag-then-int layout as firstWithdrawalAmount.
    if (repaymentsCount == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(repaymentsCount)
    }
    parcel.writeString(requestedAmount)
    parcel.writeString(requestedDuration)
    parcel.writeString(specialOfferAmount)
    parcel.writeString(specialOfferImageUrl)
    parcel.writeString(totalCreditFeeAmount)
    parcel.writeString(totalInterestChargePayable)
    parcel.writeString(totalRepaymentAmount)
    // eSignWarningLabel is written at its declaration position, after totalRepaymentAmount, and
    // not in alphabetical order. The constructor reads it at the same spot.
    parcel.writeString(eSignWarningLabel)
    // The four consolidated-debt amounts each pair a flagged double with a display string that
    // follows it. This keeps the alternating read order in the constructor.
    if (totalConsolidatedDebtAmount == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeDouble(totalConsolidatedDebtAmount)
    }
    parcel.writeString(totalConsolidatedDebtAmountDisplay)
    if (additionFundsRequested == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeDouble(additionFundsRequested)
    }
    parcel.writeString(additionFundsRequestedDisplay)
    if (extraAdditionalFundFromOffered == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeDouble(extraAdditionalFundFromOffered)
    }
    parcel.writeString(extraAdditionalFundFromOfferedDisplay)
    if (totalOneDebtRequestedAmount == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeDouble(totalOneDebtRequestedAmount)
    }
    parcel.writeString(totalOneDebtRequestedAmountDisplay)
  }

  // Returns 0 because no field holds a file descriptor, so no CONTENTS_FILE_DESCRIPTOR bit is set.
  override fun describeContents(): Int {
    return 0
  }

  // A companion named CREATOR appears on the JVM as the static CREATOR field that the Android
  // framework looks up when it unparcels this type.
  public companion object CREATOR : Parcelable.Creator<EsignGenerateResponse> {
    /**
     * Delegates to the private parcel constructor, which is the only path that reads this layout.
     */
    override fun createFromParcel(parcel: Parcel): EsignGenerateResponse {
      return EsignGenerateResponse(parcel)
    }

    /**
     * Returns an empty array of the requested size. The framework fills it when unparcelling
     * arrays of responses.
     */
    override fun newArray(size: Int): Array<EsignGenerateResponse?> {
      return arrayOfNulls(size)
    }
  }

  // One promotional icon entry inside the response. It is parcelled as two strings, description
  // first and path second, and is read back in that order.
  public data class EsignPromoIcon(
    @SerializedName("IconDescription")
    public val iconDescription: String? = null,

    @SerializedName("IconPath")
    public val iconPath: String? = null
  ) : Parcelable {

    /**
     * The two reads must stay in the same order as the two writes below; readString returns null
     * when a null was written.
     */
    private constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString()
    )

    /**
     * Called by the outer writeToParcel once for each icon, directly after the icon count.
     */
    public override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(iconDescription)
      parcel.writeString(iconPath)
    }

    public override fun describeContents(): Int {
      return 0
    }

    /**
     * This CREATOR is also called directly from the outer parcel constructor to read each icon in
     * the list.
     */
    public companion object CREATOR : Parcelable.Creator<EsignPromoIcon> {
      public override fun createFromParcel(parcel: Parcel): EsignPromoIcon {
        return EsignPromoIcon(parcel)
      }

      public override fun newArray(size: Int): Array<EsignPromoIcon?> {
        return arrayOfNulls(size)
      }
    }
  }

  // One row of the amortization schedule. It mixes strings, two nullable booleans and a nullable
  // double, and each non-string uses the same presence-flag layout as the outer class.
  public data class AmortizationSchedule(
    @SerializedName("CollectedTransactionType")
    public val collectedTransactionType: String? = null,

    @SerializedName("HasRescheduleOption")
    public val hasRescheduleOption: Boolean? = null,

    @SerializedName("IsPending")
    public val isPending: Boolean? = null,

    @SerializedName("RepaymentAmount")
    public val repaymentAmount: Double? = null,

    @SerializedName("RepaymentDisplayAmount")
    public val repaymentDisplayAmount: String? = null,

    @SerializedName("RepaymentDisplayDate")
    public val repaymentDisplayDate: String? = null,

    @SerializedName("Status")
    public val status: String? = null
  ) : Parcelable {

    /**
     * Reads in the order collectedTransactionType, hasRescheduleOption, isPending,
     * repaymentAmount, then three strings, which matches writeToParcel below.
     */
    private constructor(parcel: Parcel) : this(
      parcel.readString(),
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcel.readDouble(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
    )

    /**
     * Called by the outer writeToParcel for each schedule, so the bytes of these rows sit inline
     * inside the outer parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(collectedTransactionType)
      // A null boolean writes only the 0 flag; otherwise it writes 1 and then 1 or 0 for the
      // value.
      if (hasRescheduleOption == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        parcel.writeInt(if (hasRescheduleOption) 1 else 0)
      }
      if (isPending == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        parcel.writeInt(if (isPending) 1 else 0)
      }
      // A null repaymentAmount writes just 0; otherwise it writes 1 and then the double, for
      // example 1 followed by 125.5.
      if (repaymentAmount == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        parcel.writeDouble(repaymentAmount)
      }
      parcel.writeString(repaymentDisplayAmount)
      parcel.writeString(repaymentDisplayDate)
      parcel.writeString(status)
    }

    /**
     * Returns 0 because a schedule row holds only strings, flags and numbers and no file
     * descriptors.
     */
    override fun describeContents(): Int {
      return 0
    }

    /**
     * The outer parcel constructor calls createFromParcel on this CREATOR once for each counted
     * schedule.
     */
    public companion object CREATOR : Parcelable.Creator<AmortizationSchedule> {
      override fun createFromParcel(parcel: Parcel): AmortizationSchedule {
        return AmortizationSchedule(parcel)
      }

      override fun newArray(size: Int): Array<AmortizationSchedule?> {
        return arrayOfNulls(size)
      }
    }
  }
}
