/*
 * Maps credential type strings to field kinds; matching is exact, so "TEXT" and "text" are
 * different kinds.
 */
package au.com.dravalix.dravalix.ui.applyforms.bank_login

enum class FieldType(val text: String?) {
    TEXT_CAPS("TEXT"),
    TEXT_SMALL("text"),
    PASSWORD("password"),
    SELECT("select"),
    NONE(null);

    companion object {
        fun getByText(text: String?): FieldType {
            // Unmatched or null text falls back to NONE.
            return values().find { it.text == text } ?: NONE
        }
    }
}
