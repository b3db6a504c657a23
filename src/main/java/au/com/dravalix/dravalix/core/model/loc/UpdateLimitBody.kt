/*
 * Carries the fields of a limit-update request body as mutable properties. Gson maps each property
 * to the capitalised JSON key named in its @SerializedName. Every property is also marked @Expose,
 * so it stays in the JSON when Gson is built to skip unannotated fields. Numeric ids and limits
 * are Int and default to 0. Amounts, dates and most other ids are nullable strings that default to
 * null. toString gives a hand-written one-line dump of all of them.
 */
package au.com.dravalix.dravalix.core.model.loc

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because every property has a default, a no-argument constructor exists. An empty instance holds
 * 0 in the five Int fields, false in the flag and null elsewhere. The Boolean is named
 * isAcceptFinancialHardship in Kotlin but maps to the key AcceptFinancialHardship. As a data
 * class, equals, hashCode and copy use all 22 properties.
 */
data class UpdateLimitBody(
    @SerializedName("CustomerId")
    @Expose
    var customerId: String? = null,

    @SerializedName("ApplicationId")
    @Expose
    var applicationId: String? = null,

    @SerializedName("LeadSourceId")
    @Expose
    var leadSourceId: Int = 0,

    @SerializedName("FromCreditLimit")
    @Expose
    var fromCreditLimit: Int = 0,

    @SerializedName("RequestedLimit")
    @Expose
    var requestedLimit: Int = 0,

    @SerializedName("Duration")
    @Expose
    var duration: String? = null,

    @SerializedName("Reason")
    @Expose
    var reason: String? = null,

    @SerializedName("ReasonDetailed")
    @Expose
    var reasonDetailed: String? = null,

    @SerializedName("EmploymentStatusId")
    @Expose
    var employmentStatusId: Int = 0,

    @SerializedName("EmployerSectorId")
    @Expose
    var employerSectorId: String? = null,

    @SerializedName("EmployerName")
    @Expose
    var employerName: String? = null,

    @SerializedName("PhoneNo")
    @Expose
    var phoneNo: String? = null,

    @SerializedName("Salary")
    @Expose
    var salary: String? = null,

    @SerializedName("EmploymentLengthId")
    @Expose
    var employmentLengthId: String? = null,

    @SerializedName("CitizenshipStatusId")
    @Expose
    var citizenshipStatusId: String? = null,

    @SerializedName("PayFrequencyId")
    @Expose
    var payFrequencyId: Int = 0,

    @SerializedName("NextPayDate")
    @Expose
    var nextPayDate: String? = null,

    @SerializedName("GovernmentBenefits")
    @Expose
    var governmentBenefits: String? = null,

    @SerializedName("LivingExpenses")
    @Expose
    var livingExpenses: String? = null,

    @SerializedName("Rent")
    @Expose
    var rent: String? = null,

    @SerializedName("LoanCommitments")
    @Expose
    var loanCommitments: String? = null,

    @SerializedName("AcceptFinancialHardship")
    @Expose
    var isAcceptFinancialHardship: Boolean = false
) {
    // Replaces the generated data-class toString; each '\''.toString() turns a Char into a String
    // before concatenation. Some values are wrapped in single quotes and others, such as
    // employerSectorId and salary, are not. Nulls print as the word null, so customerId "C1" with
    // applicationId unset begins UpdateLimitBody{customerId='C1', applicationId='null'. The flag
    // is labelled acceptFinancialHardship, giving for example acceptFinancialHardship='false'.
    override fun toString(): String =
        "UpdateLimitBody{" +
                "customerId='" + customerId + '\''.toString() +
                ", applicationId='" + applicationId + '\''.toString() +
                ", leadSourceId=" + leadSourceId +
                ", fromCreditLimit=" + fromCreditLimit +
                ", requestedLimit=" + requestedLimit +
                ", duration='" + duration + '\''.toString() +
                ", reason='" + reason + '\''.toString() +
                ", reasonDetailed='" + reasonDetailed + '\''.toString() +
                ", employmentStatusId=" + employmentStatusId +
                ", employerSectorId=" + employerSectorId +
                ", employerName='" + employerName + '\''.toString() +
                ", phoneNo='" + phoneNo + '\''.toString() +
                ", salary=" + salary +
                ", employmentLengthId=" + employmentLengthId +
                ", citizenshipStatusId='" + citizenshipStatusId + '\''.toString() +
                ", payFrequencyId=" + payFrequencyId +
                ", nextPayDate='" + nextPayDate + '\''.toString() +
                ", governmentBenefits='" + governmentBenefits + '\''.toString() +
                ", livingExpenses='" + livingExpenses + '\''.toString() +
                ", rent='" + rent + '\''.toString() +
                ", loanCommitments='" + loanCommitments + '\''.toString() +
                ", acceptFinancialHardship='" + isAcceptFinancialHardship + '\''.toString() +
                '}'.toString()
}
