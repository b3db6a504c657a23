/*
 * Holds a Gson-mapped JSON object whose keys name apply-form fields, each carried as a nullable
 * string, so callers can read which fields came back and with what text.
 */
package au.com.dravalix.dravalix.core.model.apply

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because every parameter defaults to null, Kotlin generates a no-argument constructor that Gson
 * uses, so keys missing from the JSON leave their property null; each SerializedName gives the
 * exact capitalised JSON key.
 */
data class InvalidFields(

        @SerializedName("EmploymentStatusId")
        @Expose
        val employmentStatusId: String? = null,

        @SerializedName("EmploymentSectorId")
        @Expose
        val employmentSectorId: String? = null,

        @SerializedName("EmploymentLengthId")
        @Expose
        val employmentLengthId: String? = null,

        @SerializedName("EmployerName")
        @Expose
        val employerName: String? = null,

        @SerializedName("EmployerPhoneNo")
        @Expose
        val employerPhoneNo: String? = null,

        @SerializedName("BrandId")
        @Expose
        val brandId: String? = null,

        @SerializedName("EmploymentPayFrequencyId")
        @Expose
        val employmentPayFrequencyId: String? = null,

        @SerializedName("PerFrequencySalaryAmount")
        @Expose
        val perFrequencySalaryAmount: String? = null,

        @SerializedName("LivingExpensesAmount")
        @Expose
        val livingExpensesAmount: String? = null,

        @SerializedName("RentAmount")
        @Expose
        val rentAmount: String? = null,

        @SerializedName("LoanCommitmentsAmount")
        @Expose
        val loanCommitmentsAmount: String? = null,

        @SerializedName("NextPayDateText")
        @Expose
        val nextPayDateText: String? = null
)
