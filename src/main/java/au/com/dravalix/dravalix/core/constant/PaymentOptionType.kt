/*
 * Resolves payment option text to a type, ignoring case; "creditcard" gives CREDIT_CARD, but
 * "credit card" with a space returns null.
 */
package au.com.dravalix.dravalix.core.constant

enum class PaymentOptionType(val text: String) {
    DIRECT_DEBIT("DirectDebit"), CREDIT_CARD("CreditCard"), NEW_CARD("NewCard");

    companion object {
        fun getByText(text: String?): PaymentOptionType? {
            PaymentOptionType.values().forEach {
                if (it.text.equals(text, ignoreCase = true))
                    return it
            }
            return null
        }
    }
}
