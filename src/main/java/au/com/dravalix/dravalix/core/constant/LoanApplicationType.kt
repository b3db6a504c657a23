/*
 * Resolves loan application text to a type, ignoring case, so "repeat" gives REPEAT; null or
 * unmatched text returns null.
 */
package au.com.dravalix.dravalix.core.constant

enum class LoanApplicationType(val text: String) {
    REPEAT("Repeat"), NEW("New"), CONTINUE("Continue");

    companion object {
        fun getByText(text: String?): LoanApplicationType? {
            LoanApplicationType.values().forEach {
                if (it.text.equals(text, ignoreCase = true))
                    return it
            }
            return null
        }
    }
}
