/*
 * Holds payment details as a Gson-mapped object whose nullable properties, all null by default,
 * are each tied to a JSON key by @SerializedName.
 */
package au.com.dravalix.dravalix.core.model.payment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Here paymentAmount is a String rather than a Double, and responseDataJson holds JSON as text, so
 * it is serialized as an escaped string, not a nested object.
 */
data class EZDebitDetailsBody(
    @SerializedName("PaymentAmount")
    @Expose
    var paymentAmount: String? = null,
    @SerializedName("PaymentTypeId")
    @Expose
    var paymentTypeId: Int? = null,
    @SerializedName("NameOnCard")
    @Expose
    var nameOnCard: String? = null,
    @SerializedName("CardNumber")
    @Expose
    var cardNumber: String? = null,
    @SerializedName("CreateCustomerAccount")
    @Expose
    var createCustomerAccount: Boolean? = null,
    @SerializedName("ResponseDataJson")
    @Expose
    var responseDataJson: String? = null
)
