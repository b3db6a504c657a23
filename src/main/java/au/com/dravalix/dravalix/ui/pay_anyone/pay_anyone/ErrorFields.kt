/*
 * Sealed error holders for a pay-anyone form: bank-detail fields or payment-value fields, each
 * nullable and defaulting to null.
 */
package au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone

sealed class ErrorFields {
    data class BankDetails(
            val bsb: Int? = null,
            val accountNumber: Int? = null,
            val accountName: Int? = null,
    ) : ErrorFields()

    data class PaymentValue(val amount: Int? = null, val remainingDailyLimit: String? = null) : ErrorFields()
}
