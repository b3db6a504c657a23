/*
 * Request body for paying with a saved card token and a custom amount given as text. All fields
 * are required, and paymentType is sent under the key PaymentTypeText.
 */
package au.com.dravalix.dravalix.core.model.payment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PaymentSavedCardBody (
    @Expose
    @SerializedName("Token")
    val token: Int,
    @Expose
    @SerializedName("CustomAmount")
    val customAmount: String,
    @Expose
    @SerializedName("PaymentTypeText")
    val paymentType: String
)
