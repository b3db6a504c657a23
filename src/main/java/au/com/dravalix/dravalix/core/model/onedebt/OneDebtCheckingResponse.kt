/*
 * Holds the response of a OneDebt check, which Gson fills from JSON keys named by each
 * @SerializedName. Every field is nullable and defaults to null, so a key missing from the payload
 * reads as null rather than failing. Amounts arrive as strings, and callers must parse them before
 * doing arithmetic.
 */
package au.com.dravalix.dravalix.core.model.onedebt

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor, which Gson
 * can use so that the defaults apply. Fields typed Any? take whatever JSON shape arrives, such as
 * a string, a number, a map or null.
 */
data class OneDebtCheckingResponse(
    @Expose
    @SerializedName("AdditionalFundAmount")
    val additionalFundAmount: String? = null,
    @Expose
    @SerializedName("DebtConsolidationAmount")
    val debtConsolidationAmount: String? = null,
    @Expose
    @SerializedName("DebtConsolidationOfferedOnly")
    val debtConsolidationOfferedOnly: Boolean? = null,
    @Expose
    @SerializedName("DisclaimerMessage")
    val disclaimerMessage: Any? = null,
    @Expose
    @SerializedName("ExtraAdditionaFund")
    val extraAdditionaFund: String? = null,
    @Expose
    @SerializedName("FullAmountOffered")
    val fullAmountOffered: Boolean? = null,
    @Expose
    @SerializedName("IsDeclined")
    val isDeclined: Boolean? = null,
    @Expose
    @SerializedName("MessageSubTitle")
    val messageSubTitle: Any? = null,
    @Expose
    @SerializedName("MessageTitle")
    val messageTitle: Any? = null,
    @Expose
    @SerializedName("OfferedAmount")
    val offeredAmount: String? = null,
    @Expose
    @SerializedName("PartialExtraFundsOffered")
    val partialExtraFundsOffered: Boolean? = null,
    @Expose
    @SerializedName("PreApprovedMessage")
    val preApprovedMessage: Any? = null,
    @Expose
    @SerializedName("RemovalOfDebtRequired")
    val removalOfDebtRequired: Boolean? = null,
    @Expose
    @SerializedName("RequestedMessage")
    val requestedMessage: Any? = null,
    @Expose
    @SerializedName("StageId")
    val stageId: Int? = null,
    @Expose
    @SerializedName("TotalRequestedAmount")
    val totalRequestedAmount: String? = null
)
