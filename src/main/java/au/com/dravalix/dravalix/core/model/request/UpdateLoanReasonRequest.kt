/*
 * Holds an application's chosen loan reasons for a JSON request: the reason ids as an integer list
 * plus optional free text.
 */
package au.com.dravalix.dravalix.core.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdateLoanReasonRequest(
    @Expose
    @SerializedName("ApplicationId")
    val applicationId: String? = null,

    @Expose
    @SerializedName("LoanReasonIds")
    val loanReasonIdList: ArrayList<Int> = arrayListOf(),

    @Expose
    @SerializedName("LoanReasonDetailed")
    val loanReasonDetailed: String? = null
)
