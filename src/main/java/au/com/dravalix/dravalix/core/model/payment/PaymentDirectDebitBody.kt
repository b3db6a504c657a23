/*
 * Gson-mapped body holding an application id, payment type text and amount; each is nullable and
 * defaults to null, so any subset can be set.
 */
package au.com.dravalix.dravalix.core.model.payment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PaymentDirectDebitBody (
    @Expose
    @SerializedName("ApplicationId")
    val applicationId: String? = null,
    @Expose
    @SerializedName("PaymentType")
    val paymentTypeText: String? = null,
    @Expose
    @SerializedName("Amount")
    val amount: Double? = null,
)
