/*
 * Holds per-field validation errors for the recipient forms as nullable Int values, which the bank
 * screen resolves with getString; null means no error.
 */
package au.com.dravalix.dravalix.ui.pay_anyone.recipient_details

sealed class ErrorFieldText {
    data class BankDetails(
        val bsb: Int? = null,
        val accountNumber: Int? = null,
        val accountName: Int? = null,
        val amount: Int?,
    ) : ErrorFieldText()

    data class MobileDetails(
        val name: Int?,
        val mobileNumber: Int?,
        val amount: Int?,
        val remainingDailyLimit: Double? = null
    ) : ErrorFieldText()
}
