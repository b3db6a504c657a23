/*
 * Holds an account-info reply that Gson reads from JSON, with each property bound to its
 * SerializedName key. The cash-back percentage arrives as a String and is not parsed here.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AccountInfoResponse(
    @Expose
    @SerializedName("CashBackPercentage")
    val cashBackPercentage: String,
    @Expose
    @SerializedName("ErrorResult")
    val errorResult: ErrorResult,
    @Expose
    @SerializedName("IsRegistered")
    val isRegistered: Boolean
) {
    /**
     * Error details nested under ErrorResult: a numeric type code, a title, and separate system
     * and user messages.
     */
    data class ErrorResult(
        @SerializedName("ErrorType")
        @Expose
        val errorType: Int,
        @SerializedName("SystemErrorMessage")
        @Expose
        val systemErrorMessage: String,
        @SerializedName("Title")
        @Expose
        val title: String,
        @SerializedName("UserErrorMessage")
        @Expose
        val userErrorMessage: String
    )
}
