/*
 * Resolves transaction text, ignoring case; "pay anyone" gives PAY_ANYONE, but "PayAnyone" without
 * the space returns null.
 */
package au.com.dravalix.dravalix.core.constant

enum class TransactionType(val text: String) {
    PURCHASE("Purchase"),
    PAY_ANYONE("Pay anyone"),
    WITHDRAW("Withdraw");

    companion object {
        fun getByText(text: String?): TransactionType? {
            TransactionType.values().forEach {
                if (it.text.equals(text, ignoreCase = true))
                    return it
            }
            return null
        }
    }
}
