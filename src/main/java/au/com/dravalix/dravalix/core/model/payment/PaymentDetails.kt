package au.com.dravalix.dravalix.core.model.payment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One past payment of a customer account, from `customer-accounts/{id}/past-payments`.
 */
data class PaymentDetails(
    @Expose @SerializedName("TransactionId") val transactionId: String? = null,
    @Expose @SerializedName("ApplicationId") val applicationId: String? = null,
    @Expose @SerializedName("Amount") val amount: Double? = null,
    @Expose @SerializedName("DisplayAmount") val displayAmount: String? = null,
    @Expose @SerializedName("PaymentDate") val paymentDate: String? = null,
    @Expose @SerializedName("PaymentType") val paymentType: String? = null
)
