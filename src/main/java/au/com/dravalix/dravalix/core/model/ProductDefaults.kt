/*
 * Holds the loan amount limits, step, minimum duration and credit ratings read from JSON, and
 * turns the minimum and maximum amounts into a localised description for display.
 */
package au.com.dravalix.dravalix.core.model

import android.content.Context
import au.com.dravalix.dravalix.R
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.text.DecimalFormat

/**
 * Numeric fields default to 0 and the rating list defaults to empty, so a key missing from the
 * JSON reads as zero or an empty list rather than null.
 */
data class ProductDefaults (

        @Expose
        @SerializedName("MinimumLoanAmount")
        val minimumLoanAmount: Int = 0,

        @Expose
        @SerializedName("MaximumLoanAmount")
        val maximumLoanAmount: Int = 0,

        @Expose
        @SerializedName("SelectedLoanAmount")
        val selectedLoanAmount: Int = 0,

        @Expose
        @SerializedName("LoanAmountIncrement")
        val loanAmountIncrement: Int = 0,

        @Expose
        @SerializedName("CreditRating")
        val creditRatingList: List<CreditRating> = emptyList(),

        @Expose
        @SerializedName("MinimumLoanDuration")
        val minimumLoanDuration: Int = 0,

        @Expose
        @SerializedName("MinimumOneDebtAdditionalFunds")
        val minimumOneDebtAdditionalFunds: Int = 0,

        @Expose
        @SerializedName("MinimumOneDebtLoanAmount")
        val minimumOneDebtLoanAmount: Int = 0
) {
    /**
     * Both amounts go through the default-locale number format before filling the two arguments of
     * pl_description, so with an English locale 500 and 5000 appear as 500 and 5,000.
     */
    fun getLoanDescriptionText(context: Context): String {
        return context.getString(
                R.string.pl_description,
                DecimalFormat.getInstance().format(minimumLoanAmount),
                DecimalFormat.getInstance().format(maximumLoanAmount)
        )
    }
}
