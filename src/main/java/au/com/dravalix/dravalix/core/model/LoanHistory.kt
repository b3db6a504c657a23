/*
 * Wraps the Loans entries decoded from the JSON key "Loans", with an empty list by default.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoanHistory(
        @Expose
        @SerializedName("Loans")
        val loans: ArrayList<Loans> = arrayListOf()
)
