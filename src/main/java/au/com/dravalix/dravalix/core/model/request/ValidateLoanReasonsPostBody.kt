/*
 * Pairs a customer id and loan amount with the selected loan reason ids for a JSON body; the id
 * list defaults to empty.
 */
package au.com.dravalix.dravalix.core.model.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ValidateLoanReasonsPostBody(

    @Expose
    @SerializedName("CustomerId")
    val customerId: String? = null,

    @Expose
    @SerializedName("LoanReasonIds")
    val loanReasonIdList: ArrayList<Int> = arrayListOf(),

    @Expose
    @SerializedName("LoanAmount")
    val loanAmount: Double? = null,
)
