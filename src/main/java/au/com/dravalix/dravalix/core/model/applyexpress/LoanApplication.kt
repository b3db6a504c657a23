package au.com.dravalix.dravalix.core.model.applyexpress

import au.com.dravalix.dravalix.core.constant.LoanApplicationType
import au.com.dravalix.dravalix.core.constant.LoanStage
import au.com.dravalix.dravalix.core.constant.LoanStatus
import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.model.EmploymentDetails
import au.com.dravalix.dravalix.core.model.ExpenseDetails
import au.com.dravalix.dravalix.core.model.FinancialDetails
import au.com.dravalix.dravalix.core.model.PersonalDetails
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A loan application as the server keeps it, with each form section filled so far. Product,
 * application type, stage and status are sent as text or codes and looked up on every access.
 */
data class LoanApplication(
    @Expose @SerializedName("ApplicationId") val applicationId: String? = null,
    @Expose @SerializedName("ApplicationTypeId") val applicationTypeId: String? = null,
    @Expose @SerializedName("ProductType") val productType: String? = null,
    @Expose @SerializedName("LoanType") var loanType: String? = null,
    @Expose @SerializedName("StageId") val stageId: Int? = null,
    @Expose @SerializedName("StatusId") val statusId: Int? = null,
    @Expose @SerializedName("LoanReasonDetailed") val reasonDetailed: String? = null,
    @Expose @SerializedName("PersonalDetails") val personalDetails: PersonalDetails? = null,
    @Expose @SerializedName("EmploymentDetails") val employmentDetails: EmploymentDetails? = null,
    @Expose @SerializedName("FinancialDetails") val financialDetails: FinancialDetails? = null,
    @Expose @SerializedName("ExpenseDetails") val expenseDetails: ExpenseDetails? = null,
    @Expose @SerializedName("BankDetails") val bankDetails: BankDetails? = null
) {
    // Named with a suffix because the `productType` property already generates getProductType().
    val productType_2: ProductType?
        get() = ProductType.getByText(productType)

    val loanApplicationType: LoanApplicationType?
        get() = LoanApplicationType.getByText(loanType)

    val loanStage: LoanStage?
        get() = LoanStage.getByCode(stageId)

    val loanStatus: LoanStatus?
        get() = LoanStatus.getByCode(statusId)
}
