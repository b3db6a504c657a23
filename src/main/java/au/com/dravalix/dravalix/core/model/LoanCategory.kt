/*
 * Groups LoanReason entries under a category description decoded from JSON; when no reasons are
 * given, the list defaults to empty rather than null.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoanCategory(
        @Expose
        @SerializedName("CategoryDescription")
        val categoryDescription: String? = null,

        @Expose
        @SerializedName("LoanReasons")
        val loanReasons: ArrayList<LoanReason> = arrayListOf()
)
