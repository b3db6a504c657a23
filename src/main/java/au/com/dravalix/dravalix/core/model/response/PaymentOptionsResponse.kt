/*
 * Wraps the card payment methods sent under the DebitCreditCards key; the list stays null when
 * that key is absent.
 */
package au.com.dravalix.dravalix.core.model.response

import au.com.dravalix.dravalix.core.model.payment.PaymentMethod

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PaymentOptionsResponse(
        @Expose @SerializedName("DebitCreditCards")  val paymentOptionsList: java.util.ArrayList<PaymentMethod>? = null
)
