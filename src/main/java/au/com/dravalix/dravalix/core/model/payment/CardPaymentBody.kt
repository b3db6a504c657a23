/*
 * Carries a card payment request as a Gson-mapped object, each property tied to a capitalised JSON
 * key by @SerializedName; all fields except paymentFrom are nullable and start as null, so callers
 * set only the values a payment needs.
 */
package au.com.dravalix.dravalix.core.model.payment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The property savedCard maps to the key SaveCard, and paymentFrom is read-only with a default of
 * Android, so every body built without that argument sends that value.
 */
data class CardPaymentBody(
    @SerializedName("ApplicationId")
    @Expose
    var applicationId: String? = null,
    @SerializedName("PaymentType")
    @Expose
    var paymentType: String? = null,
    @SerializedName("PaymentAmount")
    @Expose
    var paymentAmount: Double? = null,
    @SerializedName("CardNumber")
    @Expose
    var cardNumber: String? = null,
    @SerializedName("Cvv")
    @Expose
    var cvv: String? = null,
    @SerializedName("CardExpiryMonth")
    @Expose
    var cardExpiryMonth: Int? = null,
    @SerializedName("CardExpiryYear")
    @Expose
    var cardExpiryYear: Int? = null,
    @SerializedName("NameOnCard")
    @Expose
    var nameOnCard: String? = null,
    @SerializedName("SaveCard")
    @Expose
    var savedCard: Boolean? = null,
    @SerializedName("TokenId")
    @Expose
    var tokenId: Int? = null,
    @SerializedName("PaymentFrom")
    @Expose
    val paymentFrom: String = "Android"
)
