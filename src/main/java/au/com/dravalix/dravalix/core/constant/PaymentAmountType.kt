/*
 * Resolves payment amount text to a type, ignoring case, so "full" gives FULL; null or unmatched
 * text returns null.
 */
package au.com.dravalix.dravalix.core.constant

enum class PaymentAmountType(val text: String) {
    NEXT("Next"), FULL("Full"), CUSTOM("Custom"), ARREARS("Arrears");

    companion object {
        fun getByText(text: String?): PaymentAmountType? {
            PaymentAmountType.values().forEach {
                if (it.text.equals(text, ignoreCase = true))
                    return it
            }
            return null
        }
    }
}
