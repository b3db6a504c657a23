/*
 * Holds the balance still owing on an account, as read from JSON by Gson, broken down into
 * principal, interest, several fee kinds and other charges, plus the amount paid back so far and a
 * product type. Each amount comes as a pair: a Double for arithmetic and a String for display. The
 * two are separate JSON keys, so nothing here keeps them in step.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BalanceOwing(
    @SerializedName("RemainingPrincipal")
    @Expose
    val remainingPrincipal: Double? = null,

    @SerializedName("RemainingPrincipalDisplayAmount")
    @Expose
    val remainingPrincipalDisplayAmount: String? = null,

    @SerializedName("RemainingInterest")
    @Expose
    val remainingInterest: Double? = null,

    @SerializedName("RemainingInterestDisplayAmount")
    @Expose
    val remainingInterestDisplayAmount: String? = null,

    @SerializedName("RemainingAnnualFee")
    @Expose
    val remainingAnnualFee: Double? = null,

    @SerializedName("RemainingAnnualFeeDisplayAmount")
    @Expose
    val remainingAnnualFeeDisplayAmount: String? = null,

    @SerializedName("RemainingAccountKeepingFee")
    @Expose
    val remainingAccountKeepingFee: Double? = null,

    @SerializedName("RemainingAccountKeepingDisplayAmount")
    @Expose
    val remainingAccountKeepingDisplayAmount: String? = null,

    @SerializedName("RemainingOtherFee")
    @Expose
    val remainingOtherFee: Double? = null,

    @SerializedName("RemainingOtherFeeDisplayAmount")
    @Expose
    val remainingOtherFeeDisplayAmount: String? = null,

    @SerializedName("RemainingChargeAmount")
    @Expose
    val remainingChargeAmount: Double? = null,

    @SerializedName("RemainingChargeDisplayAmount")
    @Expose
    val remainingChargeDisplayAmount: String? = null,

    @SerializedName("RemainingEstablishmentFee")
    @Expose
    val remainingEstablishmentFee: Double? = null,

    @SerializedName("RemainingEstablishmentFeeDisplayAmount")
    @Expose
    val remainingEstablishmentFeeDisplayAmount: String? = null,

    @SerializedName("AccountFee")
    @Expose
    val accountFee: Double? = null,

    @SerializedName("AccountDisplayAmount")
    @Expose
    val accountDisplayAmount: String? = null,

    @SerializedName("PaidBackSoFar")
    @Expose
    val paidBackSoFar: Double? = null,

    @SerializedName("PaidBackSoFarDisplayAmount")
    @Expose
    val paidBackSoFarDisplayAmount: String? = null,

    @SerializedName("RemamingAdminFee")
    @Expose
    val remainingAdminFee: Double? = null,

    @SerializedName("RemainingAdminFeeDisplayAmount")
    @Expose
    val remainingAdminFeeDisplayAmount: String? = null,

    @SerializedName("ProductType")
    @Expose
    val productType: ProductType? = null,
)
