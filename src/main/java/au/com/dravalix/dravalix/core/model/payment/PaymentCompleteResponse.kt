/*
 * Models a payment result read by Gson, with success text and general message text in separate
 * fields and any error detail as an MmeError.
 */
package au.com.dravalix.dravalix.core.model.payment

import au.com.dravalix.dravalix.core.network.MmeError
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use; a
 * response lacking IsPaymentSuccess leaves isSuccess false and reads as a failed payment.
 */
data class PaymentCompleteResponse constructor(
    @SerializedName("IsPaymentSuccess")
    @Expose
    val isSuccess: Boolean = false,
    @SerializedName("SuccessMessageTitle")
    @Expose
    val successTitle: String? = null,
    @SerializedName("SuccessMessageBody")
    @Expose
    val successBody: String? = null,
    @SerializedName("MessageTitle")
    @Expose
    val messageTitle: String? = null,
    @SerializedName("MessageBody")
    @Expose
    val messageBody: String? = null,
    @SerializedName("ErrorResult")
    @Expose
    val errorMessage: MmeError? = null
)
