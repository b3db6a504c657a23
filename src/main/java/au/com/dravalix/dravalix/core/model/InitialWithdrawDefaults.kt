/*
 * Carries withdrawal limits and fee figures decoded from JSON, pairing most numeric values with a
 * preformatted display string instead of formatting them locally.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The property names say Withdraw while the JSON keys say Withdrawal; the SerializedName
 * annotations keep the wire keys fixed, so renaming a property does not change what is read. With
 * every parameter defaulted, missing numbers stay 0.0.
 */
data class InitialWithdrawDefaults(
        @Expose
        @SerializedName("MinimumWithdrawalAmount")
        val minimumWithdrawAmount: Double = 0.0,

        @Expose
        @SerializedName("MinimumWithdrawalDisplayAmount")
        val minimumWithdrawDisplayAmount: String? = null,

        @Expose
        @SerializedName("WithdrawalAmountIncrement")
        val withdrawAmountIncrement: Double = 0.0,

        @Expose
        @SerializedName("WithdrawalDisplayAmountIncrement")
        val withdrawDisplayAmountIncrement: String? = null,

        @Expose
        @SerializedName("AnnualFee")
        val annualFee: Double = 0.0,

        @Expose
        @SerializedName("AnnualDisplayFee")
        val annualDisplayFee: String? = null,

        @Expose
        @SerializedName("InterestRate")
        val interestRate: Double = 0.0,

        @Expose
        @SerializedName("MonthlyFee")
        val monthlyFee: Double = 0.0,

        @Expose
        @SerializedName("MonthlyDisplayFee")
        val monthlyDisplayFee: String? = null
)
