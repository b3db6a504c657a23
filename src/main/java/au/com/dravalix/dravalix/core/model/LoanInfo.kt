/*
 * Holds one loan or application record read from JSON by Gson and passed between Android
 * components as a Parcelable. Gson fills the constructor properties by their serialized keys.
 * Derived properties and helper methods then turn the raw status code, stage code, product name
 * and application type into the checks that callers branch on. Many amounts arrive twice, as a
 * Double for calculation and as a preformatted display string. isSelected is the only mutable
 * property and the only one without JSON annotations; it defaults to true.
 */
package au.com.dravalix.dravalix.core.model

import android.os.Parcelable
import au.com.dravalix.dravalix.core.constant.LoanStage
import au.com.dravalix.dravalix.core.constant.LoanStatus
import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.model.myproducts.PaymentAmounts
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code from the primary constructor, so every constructor property,
 * isSelected included, is written to and restored from the parcel. Because every parameter has a
 * default, Kotlin also emits a no-argument constructor. When Gson builds the object through it,
 * keys missing from the JSON keep their defaults, such as false for the refinance and
 * ID-verification flags.
 */
@Parcelize
data class LoanInfo(

    @Expose
    @SerializedName("BalanceDisplayAmount")
    val balanceDisplayAmount: String? = null,

    @Expose
    @SerializedName("IsOwned")
    val isOwned: Boolean? = null,

    @Expose
    @SerializedName("NextPaymentAmount")
    val nextPaymentAmount: Double? = null,

    @Expose
    @SerializedName("MissedPaymentCount")
    val missedPaymentCount: Int? = null,

    @Expose
    @SerializedName("RequestedDisplayAmount")
    val requestedDisplayAmount: String? = null,

    @Expose
    @SerializedName("CustomerId")
    val customerId: Int? = null,

    @Expose
    @SerializedName("HasVirtualCard")
    val hasVirtualCard: Boolean? = null,

    @Expose
    @SerializedName("OfferedDisplayAmount")
    val offeredDisplayAmount: String? = null,

    @Expose
    @SerializedName("ProductTypeId")
    val productTypeId: Int? = null,

    @Expose
    @SerializedName("MissedPaymentAmount")
    val missedPaymentAmount: Double? = null,

    @Expose
    @SerializedName("ApplicationId")
    val applicationId: String? = null,

    @Expose
    @SerializedName("StageId")
    val stageId: Int? = null,

    @Expose
    @SerializedName("NextPaymentDate")
    val nextPaymentDate: String? = null,

    @Expose
    @SerializedName("ApplicationDate")
    val applicationDate: String? = null,

    @Expose
    @SerializedName("ProductName")
    val productName: String? = null,

    @Expose
    @SerializedName("NextPaymentDisplayDate")
    val nextPaymentDisplayDate: String? = null,

    @Expose
    @SerializedName("TotalOverdueDisplayAmount")
    val totalOverdueDisplayAmount: String? = null,

    @Expose
    @SerializedName("RequestedAmount")
    val requestedAmount: Double? = null,

    @Expose
    @SerializedName("StatusDescription")
    val statusDescription: String? = null,

    @Expose
    @SerializedName("HeaderMessage")
    val headerMessage: String? = null,

    @Expose
    @SerializedName("PaymentAmounts")
    val paymentAmounts: List<PaymentAmounts>? = null,

    @Expose
    @SerializedName("TotalOverdueAmount")
    val totalOverdueAmount: Double? = null,

    @Expose
    @SerializedName("InArrears")
    val inArrears: Boolean? = null,

    @Expose
    @SerializedName("IsCredited")
    val isCredited: Boolean? = null,

    @Expose
    @SerializedName("LimitCreditAmount")
    val limitCreditAmount: Double? = null,

    @Expose
    @SerializedName("OfferedAmount")
    val offeredAmount: Double? = null,

    @Expose
    @SerializedName("SubHeaderMessage")
    val subHeaderMessage: String? = null,

    @Expose
    @SerializedName("BrandId")
    val brandId: Int? = null,

    @Expose
    @SerializedName("LimitCreditDisplayAmount")
    val limitCreditDisplayAmount: String? = null,

    @Expose
    @SerializedName("AvailableCreditAmount")
    val availableCreditAmount: Double? = null,

    @Expose
    @SerializedName("AvailableCreditDisplayAmount")
    val availableCreditDisplayAmount: String? = null,

    @Expose
    @SerializedName("ApplicationDisplayDate")
    val applicationDisplayDate: String? = null,

    @Expose
    @SerializedName("BalanceAmount")
    val balanceAmount: Double? = null,

    @Expose
    @SerializedName("StatusId")
    val statusId: Int? = null,

    @Expose
    @SerializedName("MissedPaymentDisplayAmount")
    val missedPaymentDisplayAmount: String? = null,

    @Expose
    @SerializedName("NextPaymentDisplayAmount")
    val nextPaymentDisplayAmount: String? = null,

    @Expose
    @SerializedName("RequestedProduct")
    val requestedProduct: String? = null,

    @Expose
    @SerializedName("StageDescription")
    val stageDescription: String? = null,

    @Expose
    @SerializedName("IsPip")
    val isPip: Boolean? = null,

    @Expose
    @SerializedName("LeadSourceLogoPath")
    val leadSourceImage: String? = null,

    @Expose
    @SerializedName("MissedPaymentDate")
    val missedPaymentDate: String? = null,

    @Expose
    @SerializedName("MissedPaymentDisplayDate")
    val missedPaymentDisplayDate: String? = null,

    @Expose
    @SerializedName("FundedDate")
    val fundedDate: String? = null,

    @Expose
    @SerializedName("LeadSourceName")
    val leadSourceName: String? = null,

    @Expose
    @SerializedName("Category")
    val category: String? = null,

    @Expose
    @SerializedName("InterestMessage")
    val interestMessage: String? = null,

    @Expose
    @SerializedName("LastWithdrawalAmount")
    val lastWithdrawalAmount: Double? = null,

    @Expose
    @SerializedName("IsPipV2")
    val isPipV2: Boolean? = null,

    @Expose
    @SerializedName("ShowIdVerificationScreen")
    val showIdVerificationScreen: Boolean? = false,

    @Expose
    @SerializedName("Duration")
    val duration: String? = null,

    @Expose
    @SerializedName("IsEligibleForRefinance")
    val isEligibleForRefinance: Boolean? = false,

    @Expose
    @SerializedName("IsEligibleConcurrentRefinance")
    val isEligibleConcurrentRefinance: Boolean? = false,

    @Expose
    @SerializedName("IsRefinanceInProgress")
    val isRefinanceInProgress: Boolean? = false,

    @Expose
    @SerializedName("IsRefinanceUnderReview")
    val isRefinanceUnderReview: Boolean? = false,

    var isSelected: Boolean = true,

    @Expose
    @SerializedName("BalloonPaymentAmount")
    val balloonPaymentAmount: Double? = null,

    @Expose
    @SerializedName("BalloonPaymentAmountDisplayAmount")
    val balloonPaymentAmountDisplayAmount: String? = null,

    @Expose
    @SerializedName("DurationInYears")
    val durationInYears: String? = null,

    @Expose
    @SerializedName("OneDebtRequestedAmount")
    val oneDebtRequestedAmount: Double? = null,

    @Expose
    @SerializedName("ApplicationTypeId")
    val applicationTypeId: String? = null,
    @Expose
    @SerializedName("ClearedRepaymentAmount")
    val clearedRepaymentAmount: String? = null,
    @Expose
    @SerializedName("ClearedRepaymentDisplayAmount")
    val clearedRepaymentDisplayAmount: String? = null

) : Parcelable {

    // Recomputed on each read from statusId through LoanStatus.getByCode rather than stored. The
    // underwriting, overdue, pay-plan, soft-arrears and application checks all compare against
    // this value.
    val loanStatus: LoanStatus?
        get() = LoanStatus.getByCode(this.statusId)

    // Uses the same lookup pattern for stageId; isContinueApplication is the only check here that
    // depends on it.
    fun getLoanStage(): LoanStage? {
        return LoanStage.getByCode(this.stageId)
    }

    // An equality test against a nullable value, so a status that resolves to null gives false
    // here and in the next two checks.
    val isUnderwriting: Boolean
        get() = loanStatus == LoanStatus.UNDERWRITING

    // Overdue depends only on the ARREARS status. The missed-payment fields are not consulted,
    // unlike in isSoftArrears.
    val isOverdue: Boolean
        get() = loanStatus == LoanStatus.ARREARS

    // True only when the status resolves to PAY_PLAN, which is a separate status from ARREARS.
    val isPayPlan: Boolean
        get() = loanStatus == LoanStatus.PAY_PLAN

    // Narrows isOverdue to exactly one missed payment. A count of 1 with status ARREARS gives
    // true, while a count of 2 or a null count gives false even when the loan is in arrears.
    fun isSoftArrears(): Boolean {
        return missedPaymentCount == 1 && loanStatus == LoanStatus.ARREARS
    }

    // The product type is looked up from the productName text, not from productTypeId, so it
    // depends on the exact name the server sends.
    val productType: ProductType?
        get() = ProductType.getByText(this.productName)

    // The case-insensitive equals on a nullable String does not throw when productName is null.
    // isPip must be exactly false, so a null isPip gives false even when the name matches. For
    // example, a name matching FREESTYLE in a different case with isPip false gives true.
    fun isFreestyle(): Boolean {
        return this.productName.equals(ProductType.FREESTYLE.text, true) && isPip == false
    }

    // True only when the stage is one of the nine listed values. Any other stage, or a stageId
    // that resolves to no LoanStage, falls to else and gives false.
    fun isContinueApplication(): Boolean {
        return when (getLoanStage()) {
            LoanStage.EMPLOYMENT -> true
            LoanStage.INCOME -> true
            LoanStage.EXPENSE -> true
            LoanStage.BANK -> true
            LoanStage.BANK_SECTION -> true
            LoanStage.ESIGN -> true
            LoanStage.ESIGN_GENERATE -> true
            LoanStage.DEBT_DETAILS -> true
            LoanStage.REMOVE_A_DEBT -> true
            else -> false
        }
    }

    // Unlike isContinueApplication, this reads only the status code and ignores the stage.
    fun isApplication(): Boolean {
        return loanStatus == LoanStatus.APPLICATION
    }

    // Compares applicationTypeId to a fixed literal as strings, so a null id gives false. A value
    // with different formatting, such as surrounding spaces, also would not match.
    fun isOneDebt(): Boolean {
        return applicationTypeId == "87001"
    }
}
