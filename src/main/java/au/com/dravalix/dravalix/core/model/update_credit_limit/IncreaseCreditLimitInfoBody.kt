/*
 * Holds one credit-limit increase form as a flat Gson model, where each property is written and
 * read under the PascalCase JSON key named in its SerializedName annotation. Every property
 * carries Expose, so all of them are kept even when Gson is built to skip fields without that
 * annotation. Every constructor parameter has a default, so callers fill in only the values they
 * have. Gson leaves null properties out of its output unless it is configured to serialize nulls.
 * Types differ by field: IDs and salary are Int, expenses are Double, and creditCardLimit stays a
 * String.
 */
package au.com.dravalix.dravalix.core.model.update_credit_limit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because all parameters have defaults, Kotlin also emits a no-argument constructor. This lets
 * Gson build an instance and keep the defaults for keys missing from the JSON. loanReasonIds
 * starts as an empty list rather than null, so serializing a default instance gives
 * "LoanReasonIds": [] while the nullable fields are left out.
 */
data class IncreaseCreditLimitInfoBody(
    @Expose
    @SerializedName("ApplicationId")
    val applicationId: String? = null,

    @Expose
    @SerializedName("CustomerId")
    val customerId: String? = null,

    @Expose
    @SerializedName("BrandId")
    val brandId: String? = null,

    @Expose
    @SerializedName("LeadSourceId")
    val leadSourceId: String? = null,

    @Expose
    @SerializedName("RequestedLimit")
    val requestedLimit: Int? = null,

    @Expose
    @SerializedName("LoanReasonIds")
    val loanReasonIds: ArrayList<Int> = arrayListOf(),

    @Expose
    @SerializedName("ReasonDetailed")
    val reasonDetailed: String? = null,

    @Expose
    @SerializedName("EmploymentStatusId")
    val employmentStatusId: Int? = null,

    @Expose
    @SerializedName("EmployerSectorId")
    val employerSectorId: Int? = null,

    @Expose
    @SerializedName("EmployerName")
    val employerName: String? = null,

    @Expose
    @SerializedName("PhoneNo")
    val phoneNo: String? = null,

    @Expose
    @SerializedName("Salary")
    val salary: Int? = null,

    @Expose
    @SerializedName("EmploymentLengthId")
    val employmentLengthId: Int? = null,

    @Expose
    @SerializedName("CitizenshipStatusId")
    val citizenshipStatusId: Int? = null,

    @Expose
    @SerializedName("PayFrequencyId")
    val payFrequencyId: Int? = null,

    @Expose
    @SerializedName("NextPayDate")
    val nextPayDate: String? = null,

    @Expose
    @SerializedName("GovernmentBenefits")
    val governmentBenefits: Int? = null,

    @Expose
    @SerializedName("LivingExpenses")
    val livingExpenses: Double? = null,

    @Expose
    @SerializedName("Rent")
    val rent: Double? = null,

    @Expose
    @SerializedName("LoanCommitments")
    val loanCommitments: Double? = null,

    @Expose
    @SerializedName("CreditCardLimit")
    val creditCardLimit: String? = null,

    @Expose
    @SerializedName("AcceptFinancialHardship")
    val acceptFinancialHardship: Boolean? = null,

    @Expose
    @SerializedName("BankName")
    val bankName: String? = null,

    @Expose
    @SerializedName("AccountName")
    val accountName: String? = null,

    @Expose
    @SerializedName("SortCode")
    val sortCode: String? = null,

    @Expose
    @SerializedName("AccountNumberHashed")
    val accountNumberHashed: String? = null,

    @Expose
    @SerializedName("AccountNumberEncrypted")
    val accountNumberEncrypted: String? = null,

    @Expose
    @SerializedName("BankIsActive")
    val bankIsActive: Boolean? = null,

    @Expose
    @SerializedName("AccountTypeId")
    val accountTypeId: Int? = null,

    @Expose
    @SerializedName("Dependants")
    val dependants: Double? = null,

    @Expose
    @SerializedName("DebtObligation")
    val debtObligation: Double? = null,

    @Expose
    @SerializedName("UtilitiesInsurance")
    val utilitiesInsurance: Double? = null,

    @Expose
    @SerializedName("Transport")
    val transport: Double? = null,
)
