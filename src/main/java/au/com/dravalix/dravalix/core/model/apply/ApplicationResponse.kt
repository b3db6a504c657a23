/*
 * Holds an application reply that Gson fills from the ApplicationId, StatusId, StageId and
 * LoanType keys, and turns the raw loan type text into a LoanApplicationType on request.
 */
package au.com.dravalix.dravalix.core.model.apply

import au.com.dravalix.dravalix.core.constant.LoanApplicationType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApplicationResponse(
        @Expose @SerializedName("ApplicationId") val applicationId: String? = null,
        @Expose @SerializedName("StatusId") val statusId: Int? = null,
        @Expose @SerializedName("StageId") val stageId: Int? = null,
        @Expose @SerializedName("LoanType") val loanType: String? = null
) {

    /**
     * Passes loanType to LoanApplicationType.getByText even when it is null, and works it out
     * again on every call.
     */
    fun getParsedLoanType(): LoanApplicationType? {
        return LoanApplicationType.getByText(loanType)
    }

}
